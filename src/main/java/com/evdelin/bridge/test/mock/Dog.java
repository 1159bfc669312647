/*
 * Concrete Animal holding a name, a public mutable number and a list of friend animals. sayHello
 * combines the caller's name with this dog's own name, and getDefaultName exposes the shared
 * default.
 */
package com.evdelin.bridge.test.mock;

import java.util.ArrayList;
import java.util.List;

public class Dog implements Animal {
    public static final String DEFAULT_NAME = "cute_dog";
    public int number = 1;
    private List<Animal> friends = new ArrayList<Animal>();
    private String name;
    
    
    public Dog(){
        this.name = DEFAULT_NAME;
    }
    
    public Dog(String name){
        this.name = name;
    }
    
    /**
     * Leaves name unset (null) when names is null or empty; any non-empty array sets the fixed
     * value "test.name" rather than using its entries.
     */
    public Dog(int number, String[] names){
        this.number = number;
        if(names!=null){
            for(int i=0;i<names.length;i++){
                this.name = "test.name";
            }
        }
    }
    
    public static class Leg {
        public static final String DEFAULT_NAME = "default_leg";
    }
    
    public static String getDefaultName() {
        return DEFAULT_NAME;
    }

    public int getNumber() {
        return this.number;
    }
    
    
    public String getClassName(Class<?> clazz){
        return clazz.getName();
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getName() {
        return this.name;
    }

    public String sayHello(String name) {
        return "hello " + name + ", i'am dog:" + this.name;
    }
    
    public void addFriend(Animal friend) {
        this.friends.add(friend);
    }
    
    /**
     * Hands back the internal list itself, so changes made by the caller show up in this dog's
     * friends.
     */
    public List<Animal> getFriends(){
        return this.friends;
    }

}
