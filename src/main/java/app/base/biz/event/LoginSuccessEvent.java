package app.base.biz.event;

/**
 * Posted once a WeChat login has stored the new token.
 */
public final class LoginSuccessEvent {
}
