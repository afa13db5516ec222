/*
 * Picks the next timer for a weekly schedule held as a map from day index to that day's timers.
 * calculation first looks in the given day for a timer that is upcoming or still running at the
 * current clock minute. If none is found, it walks the later days via findNextDayTimer, then wraps
 * to the start of the week via findFirstTimerOfAnyDay. calculation must run before the helpers
 * because it stores the map they read. The chosen bean is the object held in the map, so its
 * position and nextW fields change in place.
 */
package com.cydaria.smartaquariumpro.i8.p;

import android.content.Context;
import android.util.Log;

import com.cydaria.smartaquariumpro.i8.m.TimerBean;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class i8CalculationNextTimeP {

    private Context context;
    /**
     * Set by each calculation call and read only by the two helpers.
     */
    private HashMap<Integer,List<TimerBean>> weekMap;

    public i8CalculationNextTimeP(Context context) {
        this.context = context;
    }

    public TimerBean calculation(int position, HashMap<Integer, List<TimerBean>> weekMaps) {
        this.weekMap = weekMaps;
        //根据星期找出当前天的时间段
        List<TimerBean> currentTimerBeans = weekMaps.get(position);
        Calendar calendar = Calendar.getInstance();
        // Current local time as minutes since midnight; for example, 14:30 gives 870.
        int time2 = calendar.getTime().getHours()*60 + calendar.getTime().getMinutes();

        // 情况1: 当天有定时时间
        if (currentTimerBeans != null && currentTimerBeans.size() != 0) {
            // Returns the first entry, in list order, that has not started yet or is still
            // running. At 870, {840, 900} qualifies as running and {900, 960} as upcoming.
            for (int j = 0; j < currentTimerBeans.size(); j++) {
                TimerBean timerBean1 = currentTimerBeans.get(j);
                if (timerBean1.time >= time2) {
                    timerBean1.position = position;
                    return timerBean1;
                } else if (timerBean1.time < time2 && time2 <= timerBean1.timeE) {
                    timerBean1.position = position;
                    return timerBean1;
                }
            }

            // 当天没有找到未执行的定时，从下一天开始查找
            if (position == 6) {
                // 如果当前是一周的最后一天，从第一天起查找第一个定时
                TimerBean firstDayTimer = findFirstTimerOfAnyDay(position);
                if (firstDayTimer != null) {
                    // nextW = true flags that the result lies past the end of the week.
                    firstDayTimer.nextW = true;
                    return firstDayTimer;
                }
                // 如果没有定时，返回当天第一个定时
                TimerBean lastDayTimer = currentTimerBeans.get(0);
                lastDayTimer.nextW = true;
                lastDayTimer.position = position;
                return lastDayTimer;
            } else {
                // 否则查找之后的日子
                TimerBean nextDayTimer = findNextDayTimer(position);
                if (nextDayTimer != null) {
                    return nextDayTimer;
                }
                // No later day has timers, so the search wraps to the start of the week.
                TimerBean firstDayTimers = findFirstTimerOfAnyDay(position);
                if (firstDayTimers != null) {
                    firstDayTimers.nextW = true;
                    return firstDayTimers;
                }
                // Same fallback as in the last-day branch: today's first entry, for next week.
                TimerBean timers = currentTimerBeans.get(0);
                timers.nextW = true;
                timers.position = position;
                return timers;
            }

        } else {
            // 如果当天没有定时，从明天开始查询
            Log.i("bishdflskhd","222222");
            if (position == 6) {
                // 如果当前是一周的最后一天，从第一天起查找第一个定时
                TimerBean firstDayTimer = findFirstTimerOfAnyDay(position);
                if (firstDayTimer != null) {
                    firstDayTimer.nextW = true;
                    return firstDayTimer;
                }
            } else {
                // 否则查找之后的日子
                TimerBean nextDayTimer = findNextDayTimer(position);
                if (nextDayTimer != null) {
                    return nextDayTimer;
                }
                // 如果之后的日子没有定时，从第一天起查找第一个定时
                TimerBean firstDayTimer = findFirstTimerOfAnyDay(position);
                if (firstDayTimer != null) {
                    firstDayTimer.nextW = true;
                    return firstDayTimer;
                }
            }
            // Reached when no searched day has any timer, including day 6 when days 0 to 5 are
            // empty.
            return null;
        }
    }

    // 辅助方法：查找之后第一个有定时的日子的第一个定时
    private TimerBean findNextDayTimer(int position) {
        Log.i("h9uydfhf","55556");
        // The bound comes from the map size, so keys are taken as 0..size-1. For example, position
        // 3 with seven days checks 4, 5 and 6.
        for (int i = position + 1; i < weekMap.size(); i++) {
            List<TimerBean> nextDayTimers = weekMap.get(i);
            if (nextDayTimers != null && nextDayTimers.size() != 0) {
                TimerBean nextDayTimer = nextDayTimers.get(0);
                // Records which day the entry belongs to, for the caller.
                nextDayTimer.position = i;
                return nextDayTimer;
            }
        }
        return null;
    }

    // 辅助方法：从第一天起查找第一个有定时的日子的第一个定时（不含最后一项）
    private TimerBean findFirstTimerOfAnyDay(int position) {
        // Stops before the last index, so with seven days it checks 0 through 5.
        for (int i = 0; i < weekMap.size() - 1; i++) {
            List<TimerBean> timers = weekMap.get(i);
            if (timers != null && timers.size() != 0) {
                TimerBean timer = timers.get(0);
                timer.position = i;
                return timer;
            }
        }
        return null;
    }
}
