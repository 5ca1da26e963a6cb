/*
 * Declares one entry point for each kind of order, each taking the calling Activity and an
 * OrderStartInfoParcelable; OrderLauncher implements them by stamping an order type and launching
 * the order screen.
 */
package com.quararex.cloudary.order;

import android.app.Activity;

public abstract interface OrderStarter
{
  public abstract void startChapterOrder(Activity activity, OrderStartInfoParcelable param);

  public abstract void startBookOrder(Activity activity, OrderStartInfoParcelable param);

  public abstract void startMonthlyOrder(Activity activity, OrderStartInfoParcelable param);

  public abstract void startVipOrder(Activity activity, OrderStartInfoParcelable param);

  public abstract void startPackageOrder(Activity activity, OrderStartInfoParcelable param);

  public abstract void startRechargeOrder(Activity activity, OrderStartInfoParcelable param);
}
