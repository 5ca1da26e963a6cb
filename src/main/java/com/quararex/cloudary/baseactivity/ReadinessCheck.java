/*
 * Declares one yes-or-no query about whether something is ready.
 */
package com.quararex.cloudary.baseactivity;

public interface ReadinessCheck {
    boolean isReady();
}
