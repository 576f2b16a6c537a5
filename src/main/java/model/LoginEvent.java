package model;

/** Posted on the EventBus when the user has signed in. */
public class LoginEvent {
}
