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
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.ui.wallet.adapter.CoinType;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CoinTypeDialogTest {

    @Test
    public void showsEachCoinTypeAndReportsTheOneTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<CoinType> types = new ArrayList<>();
        types.add(new CoinType("USDT", "Tether"));
        types.add(new CoinType("BTC", "Bitcoin"));
        CoinTypeDialog dialog = new CoinTypeDialog(activity, types);
        AtomicReference<CoinType> picked = new AtomicReference<>();
        dialog.setListener(picked::set);
        dialog.show();

        RecyclerView list = dialog.binding.payTypeList;
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getChildCount());
        assertEquals("Bitcoin", ((TextView) list.getChildAt(1).findViewById(hppz.izmzo.tezssysh.R.id.payTypeText)).getText().toString());

        list.getChildAt(1).performClick();
        assertSame(types.get(1), picked.get());
        assertFalse(dialog.isShowing());
    }
}
