package com.quararex.cloudary.baseactivity;

import android.widget.BaseAdapter;

// Base of the program's list and grid adapters (widget/OptionsMenuAdapter).
public abstract class BaseListAdapter extends BaseAdapter
{
}
