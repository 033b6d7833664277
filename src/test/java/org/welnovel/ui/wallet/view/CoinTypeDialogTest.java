/*
 * Shows CoinTypeDialog with two coin types over a bare Robolectric activity, waits until its list
 * has one row per type, then taps the second row. It checks that the listener received that exact
 * CoinType and that the tap closed the dialog.
 */
package org.welnovel.ui.wallet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.wallet.adapter.CoinType;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** The dialog is shown over a bare activity: nothing in the app constructs CoinTypeDialog (only its own adapter and bindings name it), so no path leads to it. */
@RunWith(RobolectricTestRunner.class)
public class CoinTypeDialogTest {

    @Test
    public void showsEachCoinTypeAndReportsTheOneTapped() throws InterruptedException {
        // setup() takes the activity through to resumed, so the dialog has a live window to attach
        // to when shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CoinType> types = new ArrayList<>();
        types.add(new CoinType("USDT", "Tether"));
        types.add(new CoinType("BTC", "Bitcoin"));
        CoinTypeDialog dialog = new CoinTypeDialog(activity, types);
        // Lets the method-reference listener record the pick; it stays null if no row reports one.
        AtomicReference<CoinType> picked = new AtomicReference<>();
        dialog.setListener(picked::set);
        dialog.show();

        RecyclerView list = dialog.binding.payTypeList;
        UiTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Bitcoin", ((TextView) list.getChildAt(1).findViewById(hppz.izmzo.tezssysh.R.id.payTypeText)).getText().toString());

        UiTestSupport.press(list.getChildAt(1));
        // assertSame checks identity, so the dialog must hand back the instance from the list it
        // was given, not a copy.
        assertSame(types.get(1), picked.get());
        assertFalse(dialog.isShowing());
    }
}
