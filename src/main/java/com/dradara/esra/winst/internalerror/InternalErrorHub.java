/*
 * Relays internal-error notifications to listeners: each refresh or setErrorContainer call on the
 * single shared instance is repeated on every InternalErrorListener that the inherited
 * elements(InternalErrorListener.class) returns.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.util.Transmitter;

/**
 * Singleton that forwards internal error notifications to all registered
 * listeners.
 */
public class InternalErrorHub extends Transmitter implements InternalErrorListener  {
    
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static InternalErrorHub INSTANCE   =    new InternalErrorHub();
    
    /**
     * Constructor
     */
    private InternalErrorHub() 
    {
    
    }
    /**
     * @return an instance of this class
     */
    public static InternalErrorHub getInstance(){
        return INSTANCE;
    }

    @Override
    public void refresh() {
      for (InternalErrorListener ed : elements(InternalErrorListener.class))
      {
          ed.refresh();
      }
    }

    @Override
    public void setErrorContainer(ProjectErrorContainer errors) {
      for (InternalErrorListener ed : elements(InternalErrorListener.class))
      {
          ed.setErrorContainer(errors);
      }
    }
}
