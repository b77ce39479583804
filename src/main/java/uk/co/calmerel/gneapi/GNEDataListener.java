/*
 * Callback pair; fetchers call success with parsed data or failure with a text code.
 */
package uk.co.calmerel.gneapi;

public abstract class GNEDataListener<T> {
    public abstract void success(T data);
    public abstract void failure(String code);
}
