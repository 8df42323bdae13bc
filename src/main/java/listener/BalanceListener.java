package listener;

/**
 * Told the balance once FenneBexManager.fetchBalance has loaded it.
 */
public interface BalanceListener {
    void onBalanceChanged(double balance);
}
