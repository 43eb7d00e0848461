package app.common2;

public enum NetworkType {
    offline, wifi, mobile
}
