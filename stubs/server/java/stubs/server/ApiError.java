// Stand-in for the app's REST backend, which can't be had: an error answer carrying one of the codes the app's ApiException knows.
package stubs.server;

/** Thrown by a handler; the server answers it as {"code":code,"msg":msg,...} with HTTP 200, as the app expects. */
public class ApiError extends RuntimeException {
    public static final int TOKEN_EXPIRED = 10001, TOKEN_INVALID = 10002, DEVICE_CHANGED = 10003;
    public static final int PARAM_XIEYI = 11001, PARAM_METHOD = 11002, PARAM_REQUIRED = 11003, PARAM_FORMAT = 11004;
    public static final int REPEAT = 12002, LIMIT_DAY = 12016;
    public static final int PHONE_NOT_REGISTER = 20000, NO_SUCH_USER = 20002, NO_SUCH_VIDEO = 20003,
            NO_SUCH_PHONE = 20004, ACCOUNT_OR_PWD = 20011, VCODE_WRONG = 20012, PHONE_EXISTS = 20100;
    public static final int VCODE_TIMEOUT = 21002, OPERATION_FAIL = 22000;

    private static final long serialVersionUID = 1L;
    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
