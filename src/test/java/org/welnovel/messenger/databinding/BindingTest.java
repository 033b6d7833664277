package org.welnovel.messenger.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welnovel.messenger.generated.callback.ClickCallback;

import hppz.izmzo.tezssysh.R;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void viewBindingInflatedFromItsLayoutBindsItsViews() {
        AddUserQrcodeItemBinding binding = AddUserQrcodeItemBinding.inflate(LayoutInflater.from(context));
        assertEquals(R.id.tvZoom, binding.tvZoom.getId());
        assertEquals(R.id.ivQrCodeForDraw, binding.ivQrCodeForDraw.getId());
        assertSame(binding.getRoot(), binding.layoutQrCodeForDraw.getParent());
    }

    @Test
    public void dataBindingInflatedThroughTheMapperBindsItsViews() {
        ActionbarDialogSelectLayoutBinding binding = ActionbarDialogSelectLayoutBinding.inflate(LayoutInflater.from(context));
        assertTrue(binding instanceof DeleteBarBinding);
        assertEquals(R.id.count, binding.count.getId());
        assertEquals(R.id.delete, binding.delete.getId());
        assertSame(binding, androidx.databinding.DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void clickCallbackReachesItsHandler() {
        int[] clicked = {0};
        TextView view = new TextView(context);
        view.setOnClickListener(new ClickCallback((sourceId, v) -> {
            assertSame(view, v);
            clicked[0] = sourceId;
        }, 3));
        view.performClick();
        assertEquals(3, clicked[0]);
    }
}
