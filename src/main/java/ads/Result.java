/*
 * Carries either a value or an exception; each constructor sets one field and leaves the other
 * null.
 */
package ads;

public class Result<T>
{
    public final T value;
    public final Exception error;

    public Result(T value)
    {
        this.value = value;
        this.error = null;
    }

    public Result(Exception error)
    {
        this.error = error;
        this.value = null;
    }
}
