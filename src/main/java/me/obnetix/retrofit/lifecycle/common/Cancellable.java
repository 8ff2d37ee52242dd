/*
 * Contract for objects that can cancel a given set of Retrofit calls.
 */
package me.obnetix.retrofit.lifecycle.common;

import retrofit2.Call;

public interface Cancellable
{
    void cancelAll(Call... calls);
}
