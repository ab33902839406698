/*
 * Wraps one billing response code; only 0 counts as success, so 7, -1005 and -1001 are all
 * failures.
 */
package com.cyvetix.publishertoword.iap;

public class PurchaseResult {

    final int response;

    public PurchaseResult(int response) { this.response = response; }
    public int getResponse() { return response; }
    public boolean isSuccess() { return response == 0; }
    public boolean isFailure() { return !isSuccess(); }
}
