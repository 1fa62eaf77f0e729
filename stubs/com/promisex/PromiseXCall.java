// Stand-in for the PromiseX helper (com.promisex.PromiseXCall): a unit of work that yields a result.
package com.promisex;

public interface PromiseXCall {
    Object call();
}
