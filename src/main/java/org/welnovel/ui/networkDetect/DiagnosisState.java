package org.welnovel.ui.networkDetect;

/** One network diagnosis run: its progress in percent, its state (0 idle, 1 failed, 2 succeeded) and one lookup's result. */
public class DiagnosisState {
    public int progress;
    public int state;
    public boolean success;
}
