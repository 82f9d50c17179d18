/*
 * Holds an int array and an is_ok flag as public fields, nothing more.
 */
package com.daltedex.module_idiomhero.crosswords.model;

public class MyPetModel {
    public int[] p_id_list;
    public boolean is_ok;
}
