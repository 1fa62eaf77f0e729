// Stand-in for the PromiseX helper (com.promisex.PromiseX): holds the code to run when a value
// of type T arrives. Built with PromiseX.when(value -> ...); whoever produces the value calls
// resolve(value).
package com.promisex;

public final class PromiseX<T> {
    public interface Then<T> {
        void run(T value);
    }

    private final Then<T> then;

    private PromiseX(Then<T> then) {
        this.then = then;
    }

    public static <T> PromiseX<T> when(Then<T> then) {
        return new PromiseX<>(then);
    }

    public void resolve(T value) {
        if (then != null) {
            then.run(value);
        }
    }
}
