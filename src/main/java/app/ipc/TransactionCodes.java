/*
 * Holds a single public static integer constant named as a transaction base.
 */
package app.ipc;

public final class TransactionCodes {

  public static final int TRANSACTION_BASE = 67108864;
}
