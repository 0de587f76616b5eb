/*
 * Checked exception with no message or cause, so only its type carries meaning.
 */
package com.meltavex.storage.exception;

public class PurchasePlanPerDayException extends Exception {

     public PurchasePlanPerDayException(){

     }
}
