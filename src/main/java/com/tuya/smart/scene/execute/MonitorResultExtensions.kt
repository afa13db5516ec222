/*
 * Turns an executed scene into a cold Flow of status lists, one row per action, and reports to the
 * analytics helper once every action has been handled. Collecting the flow runs the actions'
 * checks one after another. Device and group checks suspend on listener callbacks, and delay steps
 * suspend for real time. A list copy is emitted after each step. The release helpers unregister
 * the same listeners, either when a wait is cancelled or when a caller invokes releaseMonitor.
 */
package com.tuya.smart.scene.execute

import com.tuya.smart.scene.execute.model.ActionExecuteResult
import com.tuya.smart.scene.execute.model.ActionExecuteStatus
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_DELAY
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_LOADING
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_OFFLINE
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_REMOVE
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_SUCCESS
import com.tuya.smart.scene.execute.model.ActionExecuteStatus.EXECUTE_ACTION_RESULT_TIME_OUT
import com.tuya.smart.scene.execute.model.ExecuteScene
import com.tuya.smart.scene.model.action.SceneAction
import com.tuya.smart.scene.model.constant.deviceTypeActionArray
import com.tuya.smart.sdk.bean.DeviceBean
import com.tuya.smart.sdk.bean.GroupBean
import kotlin.coroutines.resume
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Emits a snapshot of the whole list at start, after each action, and before each delay wait. Each
 * row's status is set by entityId, so every row that shares an entity gets the same status.
 */
fun ExecuteScene.monitorResult(): Flow<List<ActionExecuteResult>> = flow {
    // Actions with isDevDelMark set get no row at all, so they never reach the analytics calls at
    // the end.
    val needExecuteActions = actions.filter { !it.isDevDelMark }
    // Rows are built in the same order as needExecuteActions. The delay branch relies on this when
    // it indexes needExecuteActions with a result index.
    val result: MutableList<ActionExecuteResult> = needExecuteActions.map {
        ActionExecuteResult(false, it, EXECUTE_ACTION_RESULT_LOADING)
    }.toMutableList()
    emit(result.toList())

    // Holds the entityIds already waited on, so a second action on the same entity adds no extra
    // 8-second wait. The delay branch removes ids to allow a fresh wait after the pause.
    val monitorActionIds = linkedSetOf<String>()
    // 根据 action 中的 entityId 去寻找最后的执行结果
    needExecuteActions.forEachIndexed { index, it ->
        if (it.actionExecutor in deviceTypeActionArray || it.actionExecutor == "deviceGroupDpIssue") {
            // 同一设备只监听一次
            if (monitorActionIds.contains(it.entityId)) return@forEachIndexed
            monitorActionIds.add(it.entityId)
            // 获取设备对象
            val device = DeviceUtil.getDevice(it.entityId)
            // A group is only looked up for the group executor, and entityId must parse as a Long.
            // If a group is found, it is checked before the device lookup.
            val groupDevice = if (it.actionExecutor == "deviceGroupDpIssue") {
                DeviceUtil.getGroupDevice(it.entityId.toLong())
            } else {
                null
            }
            if (groupDevice != null) {
                // 是群控，监听群设备变化
                val executeStatus =
                    withTimeoutOrNull(8000L) {
                        monitorGroupChange(groupDevice)
                    } ?: EXECUTE_ACTION_RESULT_TIME_OUT

                // Updates every row for this entity but keeps each row's own underDelay flag, so
                // rows marked by an earlier delay still show that flag.
                result.forEachIndexed { resultIndex, actionExecuteResult ->
                    if (it.entityId == actionExecuteResult.action.entityId) {
                        result[resultIndex] = ActionExecuteResult(
                            result[resultIndex].underDelay,
                            actionExecuteResult.action,
                            executeStatus,
                        )
                    }
                }
            } else if (device != null) {
                // irIssueVii actions count as SUCCESS without waiting. Other devices take the
                // plain path or the mesh path, depending on the mesh flags.
                val executeStatus: ActionExecuteStatus =
                    if (it.actionExecutor == "irIssueVii") {
                        // 红外子设备特殊处理
                        EXECUTE_ACTION_RESULT_SUCCESS
                    } else {
                        if (!device.isBlueMesh && !device.isSigMesh) {
                            // 非网关子设备，实时监测数据
                            withTimeoutOrNull(8000L) {
                                monitorDeviceChange(device)
                            } ?: EXECUTE_ACTION_RESULT_TIME_OUT
                        } else {
                            // 网关子设备, 实时监测数据
                            withTimeoutOrNull(8000L) {
                                monitorMeshChange(device)
                            } ?: EXECUTE_ACTION_RESULT_TIME_OUT
                        }
                    }
                result.forEachIndexed { resultIndex, actionExecuteResult ->
                    if (it.entityId == actionExecuteResult.action.entityId) {
                        result[resultIndex] = ActionExecuteResult(
                            result[resultIndex].underDelay,
                            actionExecuteResult.action,
                            executeStatus,
                        )
                    }
                }
            } else {
                // The action targets a device or group, but neither can be found, so its rows are
                // marked REMOVE.
                result.forEachIndexed { resultIndex, actionExecuteResult ->
                    if (it.entityId == actionExecuteResult.action.entityId) {
                        result[resultIndex] = ActionExecuteResult(
                            result[resultIndex].underDelay,
                            actionExecuteResult.action,
                            EXECUTE_ACTION_RESULT_REMOVE,
                        )
                    }
                }
            }
        } else if (it.actionExecutor == "delay") {
            // Values are read through toString, so both numbers and numeric strings work. A
            // missing or non-numeric value becomes 0.
            val minutes = it.executorProperty["minutes"]?.toString()?.toIntOrNull() ?: 0
            val seconds = it.executorProperty["seconds"]?.toString()?.toIntOrNull() ?: 0
            // For example, minutes=1 and seconds=30 give (60 + 30) * 1000 = 90000 ms. If both are
            // missing, the delay is 0 ms.
            val delay = ((minutes * 60 + seconds) * 1000).toLong()
            // Every row after this delay is set to DELAY with underDelay=true. This also
            // overwrites rows that were already resolved, so those later actions are checked again
            // when the loop reaches them.
            result.forEachIndexed { resultIndex, actionExecuteResult ->
                if (resultIndex > index) {
                    // 如果包含定时任务剩余的设备动作再次请求监听
                    monitorActionIds.remove(needExecuteActions[resultIndex].entityId)
                    result[resultIndex] = ActionExecuteResult(
                        true,
                        actionExecuteResult.action,
                        EXECUTE_ACTION_RESULT_DELAY,
                    )
                }
            }
            emit(result.toList())
            // Suspends the flow collector itself. No later action is checked until the pause ends,
            // and cancelling the collector ends the pause.
            delay(delay)
            // A delay step skips the emit at the bottom of the loop.
            return@forEachIndexed
        } else {
            // Actions that are not device, group or delay actions are marked SUCCESS right away,
            // with no monitoring.
            result.forEachIndexed { resultIndex, actionExecuteResult ->
                if (it.entityId == actionExecuteResult.action.entityId) {
                    result[resultIndex] = ActionExecuteResult(
                        result[resultIndex].underDelay,
                        actionExecuteResult.action,
                        EXECUTE_ACTION_RESULT_SUCCESS,
                    )
                }
            }
        }
        emit(result.toList())
    }
    // The overall result is true if at least one row is SUCCESS. This runs once over the whole list
    // after every action has run, and each row is reported against its own action.
    var executeResult = false
    // Each row is reported with its final status. Rows still in DELAY or LOADING are reported as
    // they stand.
    result.forEach { item ->
        ExecuteAnalysisUtil.analysisActionExecuteResult(sceneId, item.action, newLocalScene == true, item.executeStatus)
        if (!executeResult && item.executeStatus == EXECUTE_ACTION_RESULT_SUCCESS) {
            executeResult = true
        }
    }
    ExecuteAnalysisUtil.analysisExecuteResult(sceneId, executeResult, newLocalScene == true)
    // Runs only after both analytics calls, so the cached data is available to them first.
    ExecuteAnalysisUtil.clearDataCache()
}

/**
 * Resolves SUCCESS at once when deviceNum is zero or greater. Otherwise it waits on a group
 * listener. Any callback resumes the wait: SUCCESS for a matching id with a payload, TIME_OUT for
 * anything else.
 */
private suspend fun monitorGroupChange(
    groupDevice: GroupBean,
): ActionExecuteStatus = suspendCancellableCoroutine { continuation ->
    val nonNullCallback: (Long, String?) -> Unit = { groupId, payload ->
        if (continuation.isActive) {
            // The isActive check stops a late or repeated callback from resuming the continuation
            // a second time after the first result or a cancellation.
            if (payload != null && groupId == groupDevice.id) {
                // 持有 executeStatus 后，根据 executeStatus 去处理
                continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel(it) }
            } else {
                continuation.resume(EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel(it) }
            }
        }
    }
    if (groupDevice.deviceNum >= 0) {
        continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS)
    } else {
        // The handler is registered before the listener, so a timeout from the caller's
        // withTimeoutOrNull unregisters the group listener.
        continuation.invokeOnCancellation {
            releaseGroupMonitor(groupDevice.id)
        }
        DeviceUtil.getSceneService().executeService().registerGroupListener(
            groupDevice.id,
            nonNullCallback,
        )
    }
}

/**
 * Handles Bluetooth mesh and SIG mesh devices. Online or virtual devices resolve SUCCESS, and
 * other devices resolve OFFLINE.
 */
private suspend fun monitorMeshChange(
    device: DeviceBean,
): ActionExecuteStatus = suspendCancellableCoroutine { continuation ->
    val nonNullCallback: (String?, String?) -> Unit = { nodeId, payload ->
        if (continuation.isActive) {
            if (payload != null && nodeId == device.nodeId) {
                // 持有 executeStatus 后，根据 executeStatus 去处理
                continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel(it) }
            } else {
                continuation.resume(EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel(it) }
            }
        }
    }
    // A virtual device counts as SUCCESS even when it is not online.
    if (device.isVirtual || device.isOnline) {
        continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS)
    } else {
        if (!device.isOnline) {
            // Reached only by a device that is neither virtual nor online.
            continuation.resume(EXECUTE_ACTION_RESULT_OFFLINE)
        } else {
            if (device.isBlueMesh) {
                continuation.invokeOnCancellation {
                    releaseMeshMonitor(device.meshId ?: "")
                }
                DeviceUtil.getSceneService().executeService().registerMeshDeviceListener(
                    device.meshId,
                    nonNullCallback,
                )
            } else {
                continuation.invokeOnCancellation {
                    releaseSigMeshMonitor(device.meshId ?: "")
                }
                DeviceUtil.getSceneService().executeService().registerSigMeshDeviceListener(
                    device.meshId,
                    nonNullCallback,
                )
            }
        }
    }
}

/**
 * Handles devices that are neither Bluetooth mesh nor SIG mesh, with the same online and virtual
 * rules as the mesh check.
 */
private suspend fun monitorDeviceChange(
    device: DeviceBean,
): ActionExecuteStatus = suspendCancellableCoroutine { continuation ->
    val nonNullCallback: (String?, String?) -> Unit = { devId, payload ->
        if (continuation.isActive) {
            if (payload != null && devId == device.devId) {
                // 持有 executeStatus 后，根据 executeStatus 去处理
                continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS) { continuation.cancel(it) }
            } else {
                continuation.resume(EXECUTE_ACTION_RESULT_TIME_OUT) { continuation.cancel(it) }
            }
        }
    }
    // The device is resolved without registering any listener, so the caller's 8-second timeout
    // has nothing to cancel here.
    if (device.isVirtual || device.isOnline) {
        // 虚拟设备或设备在线不失败
        continuation.resume(EXECUTE_ACTION_RESULT_SUCCESS)
    } else {
        if (!device.isOnline) {
            continuation.resume(EXECUTE_ACTION_RESULT_OFFLINE)
        } else {
            continuation.invokeOnCancellation {
                releaseDeviceMonitor(device.devId ?: "")
            }
            DeviceUtil.getSceneService().executeService().registerDeviceListener(device.devId, nonNullCallback)
        }
    }
}

/**
 * Lets callers outside this file unregister the listener that matches an action's executor. The
 * device kind chosen here follows the same mesh flags used by monitorResult. Any other executor
 * does nothing.
 */
fun SceneAction.releaseMonitor() {
    when (this.actionExecutor) {
        in deviceTypeActionArray -> {
            // If entityId is null or no device is found, nothing is released.
            val device = entityId?.let { DeviceUtil.getDevice(it) }
            if (device != null) {
                if (device.isBlueMesh) {
                    releaseMeshMonitor(device.meshId)
                } else if (device.isSigMesh) {
                    releaseSigMeshMonitor(device.meshId)
                } else {
                    releaseDeviceMonitor(device.devId)
                }
            }
        }

        "deviceGroupDpIssue" -> {
            // entityId is parsed as a Long, matching the group lookup in monitorResult.
            releaseGroupMonitor(entityId.toLong())
        }
    }
}

/**
 * Each release helper unregisters, by id, the listener kind that its matching monitor function
 * registers.
 */
private fun releaseMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterMeshDevListener(
        meshId,
    )
}

private fun releaseSigMeshMonitor(meshId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterSigMeshDevListener(
        meshId,
    )
}

private fun releaseDeviceMonitor(deviceId: String) {
    DeviceUtil.getSceneService().executeService().unRegisterDevListener(
        deviceId,
    )
}

private fun releaseGroupMonitor(groupId: Long) {
    DeviceUtil.getSceneService().executeService().unRegisterGroupListener(
        groupId,
    )
}
