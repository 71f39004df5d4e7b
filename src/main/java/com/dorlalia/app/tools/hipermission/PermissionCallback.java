/*
 * Receives the outcome of a permission request, and being Serializable lets an instance travel in
 * an Intent or Bundle if its fields serialize too.
 */
package com.dorlalia.app.tools.hipermission;

import java.io.Serializable;

/**
 * Permission handling result callback
 */
public interface PermissionCallback extends Serializable {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
