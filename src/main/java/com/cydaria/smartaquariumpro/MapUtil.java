/*
 * Converts between maps and plain objects by reflection. mapToBean creates a bean and, for each
 * key naming a field in its class hierarchy, converts the value to the field's numeric type and
 * calls the matching public setter. objToMap reads every declared field of an object into a map
 * from lowercased names to string values.
 */
package com.cydaria.smartaquariumpro;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MapUtil {
    
  public static <T> T mapToBean(Map<String, Object> map,Class<?> beanClass) throws Exception {

		// The class needs an accessible no-argument constructor. A null or empty map returns that
		// fresh instance unchanged.
		Object obj = beanClass.newInstance();

		if(map == null || map.isEmpty() || map.size() <= 0){
			return (T) obj;
		}

		for(Map.Entry<String, Object> entry : map.entrySet()){

			String key = entry.getKey();
			Object value = entry.getValue();

			// Only the key's first letter is capitalized, so key "task_dpId" gives "setTask_dpId".
			// Keys that name no field are skipped.
			String setter = "set" + key.substring(0, 1).toUpperCase() + key.substring(1);

			Field valField = getClassField(beanClass, key);

			if(valField == null){
				continue;
			}

			value = convertValType(value, valField.getType());

			try {
				// getMethod finds only public setters whose parameter is exactly the field type.
				// When none exists, the stack trace is printed and the key is skipped.
				Method m = beanClass.getMethod(setter, valField.getType());
				m.invoke(obj, value);

			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}

		return (T) obj;
	}

	private static Field getClassField(Class<?> clazz, String fieldName){

		// The search stops at Object: the class is checked first, then each superclass in turn,
		// and the nearest match wins.
		if( Object.class.getName().equals(clazz.getName())) {
			return null;
		}

		Field[] declaredFields = clazz.getDeclaredFields();

		for (Field field : declaredFields) {
			if (field.getName().equals(fieldName)) {

				return field;
			}
		}

		Class<?> superClass = clazz.getSuperclass();
		if(superClass != null){
		
			return getClassField(superClass, fieldName);
		}

		return null;
		
	}

	/**
	 * For long, int, float and double fields, boxed or primitive, value.toString() is parsed, so
	 * "12" for an int field becomes 12. Other types pass through, and their setter gets the
	 * original object.
	 */
	private static Object convertValType(Object value, Class<?> valType){
		Object retVal = null;

		if(Long.class.getName().equals(valType.getName())
				|| long.class.getName().equals(valType.getName())){

			retVal = Long.parseLong(value.toString());
		
		}else if(Integer.class.getName().equals(valType.getName())
				|| int.class.getName().equals(valType.getName())){
		
			retVal = Integer.parseInt(value.toString());
		
		}else if(Float.class.getName().equals(valType.getName())
				|| float.class.getName().equals(valType.getName())){
		
			retVal = Float.parseFloat(value.toString());
		
		}else if(Double.class.getName().equals(valType.getName())
				|| double.class.getName().equals(valType.getName())){
		
			retVal = Double.parseDouble(value.toString());
		
		}else{
			retVal = value;
		}

		return retVal;
	}
	
	 public static Map<String, Object> objToMap(Object obj) {
	        Map<String, Object> map = new HashMap<String, Object>();

	        Class<?> clazz = obj.getClass();
	        Field[] fields = clazz.getDeclaredFields();
	        for (Field field : fields) {
	            String fieldName = field.getName();
	            Object value;
	            try {
	                boolean accessible = field.isAccessible();
	                field.setAccessible(true);
	                value = field.get(obj);
	                if(value != null) {
	                	// Keys are lowercased and values stored as strings, so a field task_devId
	                	// holding 5 becomes "task_devid" mapped to "5". Null fields are left out,
	                	// and superclass fields are not read.
	                	map.put(fieldName.toLowerCase(), value.toString());
	                }
	                field.setAccessible(accessible);
	            } catch (IllegalArgumentException e) {
	                e.printStackTrace();
	            } catch (IllegalAccessException e) {
	                e.printStackTrace();
	            }
	        }
	        return map;
	    }
	
}
