package core;

public enum LogLevel {
    CONNECTED,
    START,
    CONNECTING,
    WAITING,
    RECONNECTING,
    PAUSED,
    NO_NETWORK,
    AUTH_FAILED,
    ERROR,
    STOP
}
