package event;

/**
 * EventBus event: the signed-in user's information changed (login, logout, profile edit); screens
 * showing it refresh (MyPageFragment).
 */
public class UserInfoEvent {
}
