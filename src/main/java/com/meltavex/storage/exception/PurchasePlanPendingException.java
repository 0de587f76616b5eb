/*
 * Checked exception with no message or cause, so only its type carries meaning.
 */
package com.meltavex.storage.exception;

public class PurchasePlanPendingException extends Exception {

     public PurchasePlanPendingException(){

     }
}
