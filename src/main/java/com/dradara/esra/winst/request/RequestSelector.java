package com.dradara.esra.winst.request;

/**
 * Implemented by RequestView, which maps grid rows to the requests it lists.
 */
public interface RequestSelector {
    /**
     * Copies the parameter values shown in the view into the given request.
     *
     * @param request
     *            the KBRequest to be updated
     */
    public void updateRequest(KBRequest request);
    
    /**
     * Gets selected request.
     *
     * @return KBRequest
     */
    public KBRequest getSelectedRequest();
}
