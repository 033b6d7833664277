/*
 * Checks generated view binding and data binding classes against their layouts, plus the
 * ClickCallback listener. Inflating a binding must give views whose ids match the layout, and for
 * data binding it must also register the binding on its root. The CountBinding subclass shows the
 * observable path in full. A set on an ObservableField marks the binding dirty through
 * onFieldChange, which requests a rebind. Idling the main looper then runs executeBindings, which
 * copies the value into the TextView.
 */
package org.welnovel.messenger.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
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
        // The container sits directly under the binding's root view.
        assertSame(binding.getRoot(), binding.layoutQrCodeForDraw.getParent());
    }

    @Test
    public void dataBindingInflatedThroughTheMapperBindsItsViews() {
        ActionbarDialogSelectLayoutBinding binding = ActionbarDialogSelectLayoutBinding.inflate(LayoutInflater.from(context));
        // Inflating through the abstract binding returns the DeleteBarBinding implementation,
        // which the data binding mapper picks for this layout.
        assertTrue(binding instanceof DeleteBarBinding);
        assertEquals(R.id.count, binding.count.getId());
        assertEquals(R.id.delete, binding.delete.getId());
        // DataBindingUtil finds the same object from the root, so the binding is attached to its
        // view tree.
        assertSame(binding, androidx.databinding.DataBindingUtil.getBinding(binding.getRoot()));
    }

    @Test
    public void observableFieldOnceSetShowsInItsView() {
        // Every project binding with an observable needs a wallet view model of a later part, so this one is the
        // binding class that expression code would be generated into for actionbar_dialog_select_layout.
        CountBinding binding = new CountBinding(LayoutInflater.from(context).inflate(R.layout.actionbar_dialog_select_layout, null));
        ObservableField<String> selected = new ObservableField<>("1");
        binding.setSelected(selected);
        // The first pass runs executeBindings, which both writes "1" and registers selected for
        // change callbacks.
        binding.executePendingBindings();
        assertEquals("1", binding.count.getText().toString());
        selected.set("3 selected");
        // The change only schedules a rebind; idling the main looper is what runs it.
        ShadowLooper.idleMainLooper();
        assertEquals("3 selected", binding.count.getText().toString());
    }

    /**
     * Written by hand in the shape of a generated binding, with one observable local field in slot
     * 0 and a single dirty flag covering all of it.
     */
    static final class CountBinding extends ActionbarDialogSelectLayoutBinding {
        private ObservableField<String> selected;
        /**
         * Starts true so that the first executePendingBindings actually runs executeBindings.
         */
        private boolean dirty = true;

        CountBinding(android.view.View root) {
            // The 1 is the count of local observable fields, matching the single
            // updateRegistration slot used below; the three views are looked up by id in the
            // inflated root.
            super(null, root, 1, root.findViewById(R.id.cancel), root.findViewById(R.id.count), root.findViewById(R.id.delete));
        }

        void setSelected(ObservableField<String> selected) {
            this.selected = selected;
            invalidateAll();
        }

        @Override
        public boolean setVariable(int variableId, Object value) {
            // The binding has no layout variables, so every id is refused.
            return false;
        }

        @Override
        public void invalidateAll() {
            dirty = true;
            requestRebind();
        }

        @Override
        public boolean hasPendingBindings() {
            return dirty;
        }

        @Override
        protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            dirty = true;
            // Returning true tells the base class the change matters, so it requests a rebind.
            return true;
        }

        @Override
        protected void executeBindings() {
            dirty = false;
            // Registering on every pass moves the listener to whichever field is current, and a
            // null field drops the registration.
            updateRegistration(0, selected);
            // A missing field clears the text instead of failing.
            TextViewBindingAdapter.setText(count, selected != null ? selected.get() : null);
        }
    }

    @Test
    public void clickCallbackReachesItsHandler() {
        // A one-slot array, so the lambda can write the source id it receives.
        int[] clicked = {0};
        TextView view = new TextView(context);
        // ClickCallback hands its handler the source id given at construction, 3 here, together
        // with the clicked view.
        view.setOnClickListener(new ClickCallback((sourceId, v) -> {
            assertSame(view, v);
            clicked[0] = sourceId;
        }, 3));
        view.performClick();
        assertEquals(3, clicked[0]);
    }
}
