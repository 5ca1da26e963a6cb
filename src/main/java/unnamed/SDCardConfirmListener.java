package unnamed;

import android.view.View;
import android.widget.Toast;

import com.quararex.cloudary.PageSDCardRecharge;
import com.quararex.cloudary.R;

/**
 * "Top up" of PageSDCardRecharge: the card number and password must be filled in; the card goes
 * to the card issuer's top-up service, which this program has no link to (the present card top-up,
 * order/CardRechargeTask, answers nothing either), so the top-up is reported as failed.
 */
public final class SDCardConfirmListener implements View.OnClickListener {
    final PageSDCardRecharge page;

    public SDCardConfirmListener(PageSDCardRecharge page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        if (PageSDCardRecharge.get_UsernameEdit(page).getText().toString().trim().length() == 0) {
            Toast.makeText(page, R.string.sdcard_recharge_nonum, Toast.LENGTH_SHORT).show();
        } else if (PageSDCardRecharge.get_PasswordEdit(page).getText().toString().trim().length() == 0) {
            Toast.makeText(page, R.string.sdcard_recharge_nopwd, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(page, R.string.recharge_recharge_no, Toast.LENGTH_SHORT).show();
        }
    }
}
