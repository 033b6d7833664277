package org.welnovel.ui.TowStep;

/** The two-step verification screen (TwoStepPasswordFragment) under the name the security settings open it by. */
public class TwoStepVerificationFragment extends TwoStepPasswordFragment {

    public TwoStepVerificationFragment(int type) {
        super(type);
    }
}
