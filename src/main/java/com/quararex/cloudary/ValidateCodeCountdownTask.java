package com.quararex.cloudary;

/**
 * Decrements the page's countdown and refreshes the get-code button. It calls scheduleCountdown
 * only while the count stays above zero.
 */
final class ValidateCodeCountdownTask implements Runnable {
    final PageValidateCode page;

    @Override
    public final void run() {
        page.countdown--;
        page.updateGetCodeButton();
        if (page.countdown > 0) {
            PageValidateCode.scheduleCountdown(page);
        }
    }

    ValidateCodeCountdownTask(final PageValidateCode page) {
        this.page = page;
    }
}
