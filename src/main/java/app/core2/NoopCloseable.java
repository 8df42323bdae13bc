package app.core2;

/**
 * 空实现
 */
public final class NoopCloseable extends CloseableBase {
}
