/*
 * Base for a model that keeps the presenter it was built with and a tag naming its runtime class.
 */
package com.m3839.sdk.common.model;

import com.m3839.sdk.common.interfaces.IBaseModel;

public abstract class AbstractModel<P> implements IBaseModel {
    public final String TAG = getClass().getSimpleName();
    protected P presenter;

    public AbstractModel(P presenter) {
        this.presenter = presenter;
    }
}
