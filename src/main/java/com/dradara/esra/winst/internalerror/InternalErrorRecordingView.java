/*
 * Converts the shared ProjectErrorContainer into flat InternalError_Data records for data
 * recording. On construction it registers with InternalErrorHub and DataRecordingController;
 * setErrorContainer supplies the container that refresh walks. Between start and stop each
 * converted entry is written at once and kept; outside recording the list is rebuilt on each
 * refresh, and writeTo replays it into an output stream.
 */
package com.dradara.esra.winst.internalerror;

import com.dradara.brick.framework.options.TimeFormatTransmitter;
import com.dradara.data.IData;
import com.dradara.esra.data.DataContainer;
import com.dradara.esra.winst.data.InternalError_Data;
import com.dradara.esra.winst.data.transfer.DataRecordingController;
import com.dradara.esra.winst.data.transfer.DataRecordingOutputStream;
import com.dradara.esra.winst.data.transfer.IDataRecordingState;
import com.dradara.util.KBResourceBundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.Vector;

/**
 * view for collecting internal error info from recording
 * 
 */
public class InternalErrorRecordingView implements IDataRecordingState, InternalErrorListener,
        ErrorRefreshListener
{

    /**
     * Milliseconds since the epoch; a time stamp equal to this or to 0 is shown as the DateUnknown
     * text instead of a date.
     */
    private static final long YEAR19980101 = 883612800000L; // default time stamp
    protected boolean recording = false;
    /**
     * Holds DataContainer entries, the only type added, which writeTo relies on when casting.
     */
    private Vector errorList = new Vector();
    private ProjectErrorContainer errorContainer;

    public InternalErrorRecordingView()
    {
        super();
        InternalErrorHub.getInstance().addListener(this);
        DataRecordingController.getInstance().addRecordingState(this);
    }

    @Override
    public void refresh()
    {
        // While recording, entries accumulate across refreshes; start() is what empties the list.
        if (!recording)
        {
            errorList.clear();
        }
        List<InternalErrorData> errors = null;
        // setErrorContainer must have been called before refresh, since the container is used
        // without a null check.
        for (BoardErrorContainer bEC : errorContainer.getBoards())
        {
            errors = bEC.getErrors();
            if (errors != null)
            {
                for (InternalErrorData iED : errors)
                {
                    String timeStamp = null;
                    String cause = "-";
                    // OK, notice and warning entries carry no board error, so they get "-" as both
                    // time stamp and cause.
                    if (iED.getBoardError() == null)
                    {
                        timeStamp = "-";
                    }
                    else
                    {
                        Date d = new Date(iED.getBoardError().getTimeStampNumber());
                        SimpleDateFormat dateFormatter = new SimpleDateFormat(TimeFormatTransmitter.timeFormat);
                        // Times are formatted with zero offset, not the local time zone.
                        dateFormatter.setTimeZone(new SimpleTimeZone(0, "GLOBAL TIME"));
                        if (d.getTime() == 0 || d.getTime() == YEAR19980101)
                        {
                            timeStamp = KBResourceBundle
                                    .getBundle("com/dradara/esra/winst/internalerror/InternalErrorResourceBundle")
                                    .getString("DateUnknown");
                        }
                        else
                        {
                            timeStamp = dateFormatter.format(d).toString();
                        }
                        cause = iED.getErrorText();
                    }
                    // OK entries get an empty error name so only real errors show a name.
                    InternalError_Data ieD = new InternalError_Data(iED.getServiceName(), String
                            .valueOf(bEC.getNode()), bEC.getName(),
                            iED.getStatus() == InternalErrorData.OK ? "" : iED.getName(), cause, iED
                                    .getDescription(), iED.getStatus(), timeStamp);

                    IData dataContainer = new DataContainer(ieD, errorContainer);
                    if (recording)
                    {
                        DataRecordingController.getInstance().writeData(dataContainer);
                    }
                    errorList.add(dataContainer);
                }
            }

        }

    }

    @Override
    public void setErrorContainer(ProjectErrorContainer data)
    {
        errorContainer = data;
    }

    @Override
    public void writeTo(DataRecordingOutputStream outputStream)
    {
        Iterator i = errorList.iterator();
        while (i.hasNext())
        {
            outputStream.writeData((DataContainer) i.next());
        }
    }

    @Override
    public void start()
    {
        // Clearing here makes a recording start with only the entries refreshed after it began.
        recording = true;
        errorList.clear();

    }

    @Override
    public void stop()
    {
        recording = false;

    }

    @Override
    public void setReading(boolean isReading)
    {
    }

}
