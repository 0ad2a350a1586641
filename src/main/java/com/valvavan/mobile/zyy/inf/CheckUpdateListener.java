/*
 * The three outcomes of a version check; only hasUpdate carries the answer's data.
 */
package com.valvavan.mobile.zyy.inf;

import com.valvavan.mobile.zyy.entity.UpdateFileEntity;

/**
 * 版本检查结果
 */
public interface CheckUpdateListener {
    void checkUpdateFailed();

    void noUpdate();

    void hasUpdate(UpdateFileEntity data);
}
