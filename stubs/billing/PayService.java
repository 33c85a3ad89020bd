/*
 * Stand-in for the billing SDK that PayActivity pays through; no billing service can be had here.
 * It takes no payment: it answers unpaid, unless a test's own call has set it to paid.
 */
package billing;

import android.app.Activity;

public class PayService {

    private static boolean paid;

    /** Runs a payment for the activity's user; true when it was paid. */
    public static boolean pay(Activity activity) {
        return paid;
    }

    /** For tests only: what pay answers from now on. */
    public static void setPaidForTest(boolean paid) {
        PayService.paid = paid;
    }
}
