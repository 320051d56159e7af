package qsbk.app.pay.ui;

/**
 * The user's id on the pay server, once fetched.
 */
class UserIdHolder {
    /**
     * Zero until fetched; static, so it is shared by every screen for the life of the process.
     */
    static long remix_id;
}
