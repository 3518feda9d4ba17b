package com.tapjoy;

/**
 * Stand-in for Tapjoy's currency balance listener (see Tapjoy).
 */
public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
