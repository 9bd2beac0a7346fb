/*
 * Has one static method. It picks the EXML configuration file type, makes sure the temp folder
 * exists, and passes the configuration, a default quick view comment and a new progress adaptor to
 * the file handler registered for that type.
 */
package com.dradara.esra.winst.dlg.channelselection;

import com.dradara.esra.winst.dlg.filehandler.FileHandlerRegistry;
import com.dradara.esra.winst.dlg.filehandler.MeasurementFileType;
import com.dradara.esra.winst.dlg.xml.XmlCommentFactory;
import com.dradara.util.io.TempFile;
import com.dradara.util.ui.SimpleProgressAdaptor;

import java.io.File;
import java.io.IOException;

/**
 * Writes the configuration of a closed measurement into the program's temporary folder, so that
 * it can be restored during this run.
 */
public class MeasurementTempFileWriter {

	/**
	 * Writes the configuration, without measured data, as a compressed configuration file named
	 * after {@link MeasurementConfiguration#LAST_CONFIGURATION_KEY}; an earlier one is overwritten.
	 *
	 * @return the written file
	 */
	public static File write(MeasurementConfiguration configuration) throws IOException, AbstractConfigurationException {
		MeasurementFileType type = MeasurementFileType.EXML_CONFIGURATION;
		// The result of mkdirs is not checked; it is also false when the folder already exists.
		new File(TempFile.getTempDir()).mkdirs();
		File file = new TempFile(TempFile.getTempDir() + MeasurementConfiguration.LAST_CONFIGURATION_KEY + "." + type.getExtension());
		// An IOException or configuration exception from the handler goes to the caller unchanged.
		FileHandlerRegistry.getInstance().getHandler(type).save(configuration, file,
				XmlCommentFactory.createDefaultQuickViewText(configuration), null, new SimpleProgressAdaptor());
		return file;
	}
}
