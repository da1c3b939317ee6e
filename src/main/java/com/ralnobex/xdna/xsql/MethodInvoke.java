/*
 * Demonstrates reflective invocation: main looks up the public add(int,int) method by name and
 * parameter types, calls it on a new instance with 37 and 47, and prints 84.
 */
package com.ralnobex.xdna.xsql;

import java.lang.reflect.Method;

public class MethodInvoke
{
   // two integer addition
    public int add(int param1, int param2) 
    { 
       return param1 + param2; 
    }

    public static void main(String[] args) 
    {
       try 
       {
          Class cls = Class.forName("com.ralnobex.xdna.xsql.MethodInvoke");
          // params
          Class partypes[] = new Class[2];
          // Integer.TYPE is the primitive int class, so getMethod matches add(int,int);
          // Integer.class would match no method here.
          partypes[0] = Integer.TYPE;
          partypes[1] = Integer.TYPE;

          Method meth = cls.getMethod( "add", partypes);
          MethodInvoke methobj = new MethodInvoke();
          
          // real value
          Object arglist[] = new Object[2];
          arglist[0] = new Integer(37);
          arglist[1] = new Integer(47); 
          
          // invoke unboxes the two Integers for the int parameters and boxes the int result, which
          // is why it is cast to Integer.
          Object retobj = meth.invoke(methobj, arglist);
          Integer retval = (Integer)retobj;
          System.out.println(retval.intValue()); 
       }
       catch(Throwable e) 
       {
          // Any failure, from the lookup, the access or the call itself, is only printed to
          // standard error.
          System.err.println(e);
       }
    }
}
