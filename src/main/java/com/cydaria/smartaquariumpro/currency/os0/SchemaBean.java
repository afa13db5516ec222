/*
 * Data holder for one schema entry; its nested Property carries only a type string.
 */
package com.cydaria.smartaquariumpro.currency.os0;

public class SchemaBean {

    public int id;
    public String code;
    public String mode;
    public String name;
    public Property property;
    public String iconname;
    public String type;
    public String desc;

    class Property {
        public String type;
    }
}
