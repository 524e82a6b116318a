/*
 * Stores the view given at construction and returns it unchanged from getView.
 */
package com.mibevio.ajd.act.base;

public class PresentertBase<T extends IViewBase> {

    private T view;

    public PresentertBase(T view) {
        this.view = view;
    }

    public T getView(){
        return view;
    }
}
