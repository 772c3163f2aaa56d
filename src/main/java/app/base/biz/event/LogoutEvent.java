package app.base.biz.event;

/**
 * Posted when the user logs out or the account is cancelled.
 */
public final class LogoutEvent {
}
