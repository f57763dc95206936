package com.m3839.sdk.common.presenter;

import com.m3839.sdk.common.interfaces.IBaseModel;

/**
 * Holds the view that the game hands in and the model that the subclass builds.
 */
public abstract class AbstractPresenter {
    public final String TAG = getClass().getSimpleName();
    protected Object view;
    protected IBaseModel model;

    /**
     * view is set before initModel runs, so initModel may read it but not subclass fields.
     */
    public AbstractPresenter(Object view) {
        this.view = view;
        this.model = initModel();
    }

    public abstract IBaseModel initModel();
}
