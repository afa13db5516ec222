/*
 * Callback delivering a list of Tuya scene conditions on success, or an error message string.
 */
package com.cydaria.smartaquariumpro.interfaces;

import com.tuya.smart.home.sdk.bean.scene.SceneCondition;

import java.util.List;

public interface GetSceneConditionBean {
	
	void ok(List<SceneCondition> sceneConditionList);
	
	void error(String error);
}
