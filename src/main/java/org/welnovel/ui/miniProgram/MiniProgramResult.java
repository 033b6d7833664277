package org.welnovel.ui.miniProgram;

/** The mini-program server's plain answer: a code (0 is success) and a message. */
public class MiniProgramResult {
    public int code;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 0;
    }
}
