package com.mibevio.ajd.act.activity.user.resetpass;

import com.mibevio.ajd.act.base.IViewBase;

/**
 * View of the password reset: toasts, loading and finish(RESULT_OK) once the new password is set.
 */
public interface IView extends IViewBase {
}
