package com.mibevio.ajd.act.base;

/**
 * Presenter base of the current generation. It is a PresentertBase, so the old BaseHandler
 * workers can serve these presenters too.
 */
public class NewBasePresenter<T extends NewBaseIView> extends PresentertBase<T> {

    public NewBasePresenter(T view) {
        super(view);
    }
}
