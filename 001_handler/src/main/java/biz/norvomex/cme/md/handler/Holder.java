/*
 * Boxes a single mutable value in a public field that any holder can overwrite in place.
 */
package biz.norvomex.cme.md.handler;

final class Holder<T>
{
    public T value;

    public Holder(T value)
    {
        this.value = value;
    }
}
