/*
 * Builds the list of requests for every board in the current project and converts parameter values
 * between the physical form shown to the user and the raw logical form sent to a target.
 * loadRequests walks each board's application feature and can read current values from the target
 * through AppService. It clamps each value to its logical range, converts it to a physical value
 * and wraps it in an ItemField parameter of a KBRequest kept in the shared requests vector.
 * sendRequest reverses the conversion and passes the raw longs to AppService. One instance is
 * kept, and close waits for a running load before dropping it.
 */
package com.dradara.esra.winst.request;

import com.dradara.brick.framework.FrameWork;
import com.dradara.data.ApplicationFeature;
import com.dradara.data.BSWConfig;
import com.dradara.data.Board;
import com.dradara.data.ExpressionFormat;
import com.dradara.data.Request;
import com.dradara.data.RequestData;
import com.dradara.data.UndefinedPropertyException;
import com.dradara.esra.comm.exception.CommunicationException;
import com.dradara.esra.comm.exception.TimeoutException;
import com.dradara.esra.service.app.AppService;
import com.dradara.esra.winst.comm.ConnectionManager2;
import com.dradara.esra.winst.WinstContext;
import com.dradara.util.ILogView;
import com.dradara.util.KBResourceBundle;
import com.dradara.util.LogViewTransmitter;
import com.dradara.util.type.ItemField;
import com.dradara.util.type.PhysicalDouble;
import com.dradara.util.type.PhysicalLong;
import com.dradara.util.ui.KBErrorDialog;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

public class ReadbackRequestService implements RequestService {
    /**
     * KBRequest objects appended by loadRequests in board order; getRequests hands out this same
     * vector, so removals made by a caller change this list too.
     */
    protected Vector requests = new Vector();
    protected ILogView logView;
    protected AppService appService;
    /**
     * DECIMAL is the format id that loadRequests gives to every parameter it adds.
     */
    private static final int DECIMAL = 1;
    private static final int HEXADECIMAL = 2;
    private static final int STRING = 7;
    private static final int FLOAT = 8;
    /**
     * Created lazily by getInstance and cleared by close, so a later getInstance builds a fresh
     * service with a new AppService.
     */
    private static ReadbackRequestService instance = null;
    /**
     * closing lets close stop loadRequests between boards; viewReady is false while loadRequests
     * runs, and close polls it.
     */
    private boolean closing = false;
    private boolean viewReady = true;

    private ReadbackRequestService() {
        logView = LogViewTransmitter.create();
        appService = new AppService();
    }

    public static ReadbackRequestService getInstance() {
        if (instance == null) {
            instance = new ReadbackRequestService();
        }
        return instance;
    }

    /**
     * Appends the raw value little-endian, one Short per byte with the lowest byte first; the byte
     * count comes from data.getSizeInBytes(), not from size. Example: raw 0x1234 with 2 bytes adds
     * 0x34, then 0x12.
     */
    protected void addShortBytes(
        RequestData data,
        Vector shortVector,
        ItemField item,
        int formatID,
        int size) {
        long value = getItemRawValue(data, item, formatID, size);
        for (int i = 0; i < data.getSizeInBytes(); i++) {
            // The mask keeps 8 bits, so each Short holds 0..255 even when the raw value is
            // negative.
            shortVector.add(Short.valueOf((short) (0xFF&(value >> (i * 8)))));
        }
    }

    /**
     * Converts the value of an item into a raw value.
     */
    protected long getItemRawValue(
        RequestData data,
        ItemField item,
        int formatID,
        int size) {
        // Stays 0 for any other item type, so such an item yields the raw value of physical 0,
        // that is round(-offset / factor).
        double physicalValue = 0;
        // item types: 2 Double, 4 PhysicalDouble, 1 Long, 6 PhysicalLong
        if (item.getType() == ItemField.DOUBLE) {
            // Each cast expects the value object to match the declared item type; a mismatch
            // throws ClassCastException.
            physicalValue = ((Double) item.getValue()).doubleValue();
        } else if (
            item.getType() == ItemField.PHYSICAL_DOUBLE) {
            physicalValue = ((PhysicalDouble) item.getValue()).getValue();
        } else if (
            item.getType() == ItemField.LONG) {
            physicalValue = ((Long) item.getValue()).doubleValue();
        } else if (
            item.getType() == ItemField.PHYSICAL_LONG) {
            physicalValue = ((PhysicalLong) item.getValue()).getValue();
        }

        // Logical = (physical - offset) / factor, rounded to the nearest whole number.
        return physicalToLogical(data, physicalValue);
    }

    /**
     * Runs on RequestView's load thread; the view supplies the wait dialog, which the finally
     * block hides on every exit, including the early return on closing.
     */
    public void loadRequests(RequestView view) {
        // Cleared here and set again in the finally block, so close blocks for the whole load.
        viewReady = false;
        try {
            Vector<String> wrong = new Vector<String>();
            ApplicationFeature af = null;
            // Numbers requests across all boards, counting from 0, in the order they are added.
            int absoluteIndex = 0;
            // Node numbers whose read threw CommunicationException; later requests on such a node
            // skip the read and fall back to the data defaults instead of trying the same node
            // again.
            Vector failedNodeNumbers = new Vector();
            for (Board board : WinstContext.getProject().getBoards()) {
                // Checked once per board, so a close takes effect before the next board is
                // processed.
                if (closing) {
                    return;
                }
                BSWConfig bsw = board.getBSWConfig();
                // Boards without a BSW config or an application feature add no requests.
                if (bsw == null) {
                    continue;
                }
                af = bsw.getApplicationFeature();
                if (af == null) {
                    continue;
                }
                Vector<Request> reqV = af.getRequests();
                for (Request request : reqV) {
                    String applicationName = board.getBSWConfig()
                            .getApplicationFeature().getApplicationName();

                    // The second column text is the application name plus the node number, for
                    // example "App - 3".
                    KBRequest currentRequest = new KBRequest(
                            request,
                            absoluteIndex++,
                            request.getName(),
                            applicationName + " - " + board.getNodeNumber());

                    currentRequest.setDefaultTargetValues(request
                            .getHasCurrentValue());
                    currentRequest.setRequestIDByteArray(request.getHeader());
                    currentRequest.setNodeNumber(board.getNodeNumber());

                    Vector reqDataV = request.getRequestData();

                    long[] defaultValues = null;

                    // Only requests flagged as having a current value are read from the target.
                    if (currentRequest.isDefaultTargetValues()) {
                        // showWaitDialog opens a dialog only when none is open, so later calls
                        // keep the first message.
                        view.showWaitDialog(KBResourceBundle
                                .getBundle(
                                        "com/dradara/esra/winst/WinstResourceBundle")
                                .getString("Reads_default_parameter_values"));

                        if (!failedNodeNumbers.contains(new Integer(currentRequest
                                .getNodeNumber()))) {
                            try {
                                defaultValues = appService
                                        .readCurrentRequestData(
                                                ConnectionManager2.getInstance()
                                                        .getTchConnection(),
                                                board.getNodeNumber(), request);
                                // A null result is kept by name for the error dialog after the
                                // loop, and the defaults below are used instead.
                                if (defaultValues == null) {
                                    wrong.add(currentRequest.getRequest().getName());
                                }
                            } catch (CommunicationException ce) {
                                // The failure is not reported; it only stops further reads from
                                // this node.
                                failedNodeNumbers.add(new Integer(currentRequest
                                        .getNodeNumber()));
                            }
                        }
                    }

                    // Reached when no read was wanted, the node had already failed, the read
                    // threw, or it returned null.
                    if (defaultValues == null) {
                        defaultValues = new long[reqDataV.size()];
                        for (int i = 0; i < reqDataV.size(); i++) {
                            RequestData rd = (RequestData) reqDataV.get(i);
                            defaultValues[i] = rd.getDefaultValue();
                        }
                    }

                    for (int i = 0; i < reqDataV.size(); i++) {
                        RequestData rd = (RequestData) reqDataV.elementAt(i);
                        ExpressionFormat df = (ExpressionFormat) rd
                                .getDisplayFormat();

                        // Without a logical view the range is 0..2^bits - 1, for example 0..255
                        // for an 8-bit variable.
                        long min_v = 0;
                        long max_v = (long) Math.pow(2, df.getVariableBase()
                                .getSizeInBits()) - 1;

                        if (df.getLogicalView() != null) {
                            // If getMinValue throws, both bounds keep the defaults above; if only
                            // getMaxValue throws, the minimum is already replaced.
                            try {
                                min_v = (long) df.getLogicalView()
                                        .getMinValue();
                                max_v = (long) df.getLogicalView()
                                        .getMaxValue();
                            } catch (UndefinedPropertyException e) {

                            }
                        }

                        long defaultValue = defaultValues[i];
                        // A value outside the range is replaced by the minimum, for example 300
                        // with range 0..255 becomes 0.
                        if (defaultValue < min_v || defaultValue > max_v) {
                            defaultValue = min_v;
                        }
                        ItemField itemField = createItemField(rd,
                                logicalToPhysical(rd, defaultValue));
                        itemField.setRange(min_v, max_v);

                        String min = String.valueOf(min_v);
                        String max = String.valueOf(max_v);

                        // With a radix of 16 the bounds are shown in upper-case hex, for example
                        // 255 as "FF".
                        if (itemField != null
                                && itemField
                                        .getDisplayRadix() == 16) {
                            min = Long.toHexString(min_v);
                            max = Long.toHexString(max_v);
                            min = min.toUpperCase(Locale.ENGLISH);
                            max = max.toUpperCase(Locale.ENGLISH);
                        }
                        // The index i is the one sendRequest later pairs with getRequestData(i).
                        currentRequest.addParameter(
                                i,
                                rd.getName(),
                                rd.getSizeInBytes(),
                                min,
                                max,
                                DECIMAL,
                                itemField);
                    }

                    requests.addElement(currentRequest);
                }

            }
            // Names are listed one per line after a tab, for example [A, B] becomes "A", then a
            // new line, a tab and " B"; the log copy drops the line breaks.
            if (!wrong.isEmpty()) {
                String msg = MessageFormat.format(KBResourceBundle.getBundle(
                        "com/dradara/esra/winst/WinstResourceBundle").getString("Error_during_requests_value_readback"),wrong.toString().replace(",", "\n\t").replace("[", "").replace("]", ""));
                LogViewTransmitter.create().println(64, msg.replace("\n", ""));
                KBErrorDialog.showMessageDialog(
                        KBResourceBundle.getBundle(
                                "com/dradara/esra/winst/WinstResourceBundle").getString(
                                "Error"),
                        msg,
                        FrameWork.getInstance().getFrameWindow());
            }
        } finally {
            view.hideWaitDialog();
            viewReady = true;
        }
    }

    /**
     * Each parameter's current ItemField goes through getItemRawValue, so the target gets logical
     * values. The count comes from the request data, and parameter i is paired with request data
     * i. The returned String is whatever AppService reports.
     */
    public String sendRequest(KBRequest req)
        throws TimeoutException, CommunicationException {
        Request request = req.getRequest();
        int paramCount = request.getRequestData().size();
        Long[] value = new Long[paramCount];
        for (int i = 0; i < paramCount; i++) {
            value[i] = new Long(
                getItemRawValue(
                    request.getRequestData(
                        i),
                    req.getParameterValue(i),
                    req.getParameter(i).getParameterFormatID(),
                    req.getParameter(i).getParameterSize()));
        }

        return appService.sendRequest(
            ConnectionManager2.getInstance()
                .getTchConnection(),
            req.getNodeNumber(),
            request,
            value);
    }

    public Vector getRequests() {
        return requests;
    }

    /**
     * Blocks the caller, polling every 250 ms, until loadRequests has finished; interruptions are
     * ignored and polling goes on. It returns true on every path, and clearing the instance makes
     * the next getInstance build a new service.
     */
    public boolean close() {
        closing = true;
        while (!viewReady) {
            try {
                Thread.sleep(250);
            } catch (InterruptedException ie) {

            }
            closing = true;
        }
        instance = null;
        appService = null;
        return true;
    }

    /**
     * Without an ExpressionFormat, factor 1 and offset 0 apply. Example: factor 0.5 and offset 10
     * turn physical 20.7 into (20.7 - 10) / 0.5 = 21.4, rounded to 21.
     */
    private long physicalToLogical(
        RequestData data,
        double physicalOutputValue) {
        double factor = 1.0f;
        double offset = 0;

        if (data.getDisplayFormat() instanceof ExpressionFormat) {
            ExpressionFormat ef = (ExpressionFormat) data.getDisplayFormat();

            offset = ef.getOffset();
            factor = ef.getFactor();
        }
        // Math.round rounds halves upward, for example 2.5 becomes 3 and -2.5 becomes -2.
        return Math.round((physicalOutputValue - offset) / factor);
    }

    /**
     * Physical = logical * factor + offset. A value above the logical maximum is first taken as
     * negative when the value minus 2^(bytes*8) is still at least the logical minimum. Example: 1
     * byte, range -128..127, input 200 gives 200 - 256 = -56, then -56 * factor + offset.
     */
    private double logicalToPhysical(
        RequestData data,
        long logicalInputValue) {
        double factor = 1.0f;
        double offset = 0;

        if (data.getDisplayFormat() instanceof ExpressionFormat) {
            ExpressionFormat ef = (ExpressionFormat) data.getDisplayFormat();
            offset = ef.getOffset();
            factor = ef.getFactor();
            if (ef.getLogicalView() != null) {
                try {
                    if (ef.getLogicalView().getMaxValue() < logicalInputValue) {
                        // One byte gives 256 and two bytes give 65536.
                        long range = (long) Math.pow(
                            2,
                            data.getSizeInBytes() * 8);
                        if (logicalInputValue - range >= ef.getLogicalView()
                                .getMinValue()) {
                            logicalInputValue = logicalInputValue - range;
                        }
                    }
                } catch (UndefinedPropertyException upe) {
                    // With an undefined bound the value is left as it is; the trace is printed and
                    // the conversion goes on.
                    upe.printStackTrace();
                }
            }
        }
        return logicalInputValue * factor + offset;
    }

    /**
     * Returns null when the display format is not an ExpressionFormat. TEXTUAL gives an empty text
     * field. Otherwise the unit comes from the physical view, else the logical view, else is
     * empty; whole factors give Long or PhysicalLong and fractional ones Double or PhysicalDouble.
     */
    private ItemField createItemField(
        RequestData data,
        double defaultValue) {
        ItemField readItemField = null;
        if (data.getDisplayFormat() instanceof ExpressionFormat) {
            ExpressionFormat ef = (ExpressionFormat) data.getDisplayFormat();
            if (ef.getOutputFormat().equals("TEXTUAL")) {
                readItemField = new ItemField("", false);
            } else {
                String unit = "";
                if (ef.getPhysicalView() == null) {
                    if (ef.getLogicalView() == null) {
                        unit = "";
                    } else {
                        unit = ef.getLogicalView().getUnit();
                    }
                } else {
                    unit = ef.getPhysicalView().getUnit();
                }

                // A whole factor leaves no remainder: 2.0 % 2 is 0, so long; 1.5 % 1 is 0.5, so
                // double. For 0.5, (long) 0.5 is 0 and 0.5 % 0 is NaN, so double.
                boolean isLong
                    = ef.getFactor() % (long) ef.getFactor()
                      == 0.0;
                if (isLong) {
                    if (unit.equals("")) {
                        // The cast truncates toward zero, for example 3.9 becomes 3.
                        readItemField = new ItemField(
                            new Long((long) defaultValue),
                            false);
                    } else {
                        readItemField = new ItemField(
                            new PhysicalLong(
                                (long) defaultValue,
                                unit),
                            false);
                    }
                    // Only the long variants get a radix: 16 for HEXADECIMAL output, 10 otherwise.
                    readItemField.setDisplayRadix(ef.getOutputFormat().equals("HEXADECIMAL") ? 16 : 10);
                } else {
                    if (unit.equals("")) {
                        readItemField = new ItemField(
                            new Double(defaultValue),
                            false);
                    } else {
                        readItemField = new ItemField(
                            new PhysicalDouble(defaultValue, unit),
                            false);
                    }
                }

            }
        }
        return readItemField;
    }

}
