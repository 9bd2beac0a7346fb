/*
 * Converts an SU06A data source and its measurement configuration into an XML object tree, an
 * XMLSu06ADataSource holding an XMLSu06ARoot, with every node made by the given ObjectFactory. A
 * first pass builds one node per analog folder and channel, per digital channel and per output
 * channel, and sets each node's measured and selected-by-hand flags to false. For output channels
 * it also derives an expression from the measured channel the output refers to. A second pass
 * walks the managed channels that each channel group holds for this data source and copies their
 * selection flags onto the matching nodes, which it finds by group id and channel id.
 */
package com.dradara.esra.configurationdata.jaxb.gen.oldemc;

import com.dradara.esra.handlers.xml.ST03AConfigurationHelper;
import com.dradara.measurement.configurationdata.ChannelGroup;
import com.dradara.measurement.configurationdata.ManagedChannel;
import com.dradara.measurement.configurationdata.MeasuredChannel;
import com.dradara.measurement.configurationdata.MeasurementConfigurationData;
import com.dradara.measurement.configurationdata.datasource.expression.ExpressionChannel;
import com.dradara.measurement.handlers.configurationdatahandlers.MLSHandler;
import com.dradara.measurement.property.MeasurementContainer;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06AAnalogChannel;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06AAnalogFolder;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADataSource;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ADigitalChannel;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06AOutputChannel;
import com.dradara.su06a.configurationdata.datasource.su06a.SU06ARelayOutputChannel;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XMLSU06ADataSourceBuilder
{
	
	/**
	 * Used both as the root node's name and as the key passed to isOpened for the root's opened
	 * state.
	 */
	private static final String SU06A = "SU06A";		
	
	/**
	 * The alias map is looked up with each channel's getId() to choose the alias name, and with
	 * measured channel ids to name plain output expressions.
	 */
	public XMLSu06ADataSource build(MeasurementContainer mc, MeasurementConfigurationData mcd, ChannelGroup chg, SU06ADataSource su06ads, HashMap<Integer,String> aliasNameMap, ObjectFactory factory)
	{
		XMLSu06ADataSource su06a = factory.createXMLSu06ADataSource();
		XMLSu06ARoot su06aRoot = factory.createXMLSu06ARoot();
		su06aRoot.setName(SU06A);
		su06aRoot.setIsOpened(ST03AConfigurationHelper.isOpened(mcd, SU06A));
		su06aRoot.setCycleTime(su06ads.getSampleTime());
		// Built once and shared by every expression conversion in the output loop below.
		MLSHandler mlsHandler = new MLSHandler(mc.getProperties().getMcc().getDataSourceHandlerContainer(), mc.getProperties().getMcc().getChannelHandler());
		for (Map.Entry<Integer, SU06AAnalogFolder> entry : su06ads.getAnalogGroups().entrySet()) 
		{
			XMLSu06AAnalogChannels analogChannels = factory.createXMLSu06AAnalogChannels();
			// The map key, stored as a BigInteger, is what the second pass compares against a
			// channel's getGroupId(). For example, key 2 becomes BigInteger 2, and a managed
			// analog channel with group id 2 is then looked up in this folder.
			analogChannels.setGroupId(BigInteger.valueOf(entry.getKey().intValue()));
			SU06AAnalogFolder folder = entry.getValue();
			analogChannels.setName(folder.getName());
			analogChannels.setIsOpened(ST03AConfigurationHelper.isOpened(mcd, folder.getName()));
			analogChannels.setInputRange(folder.getInputRange().getDescription());
			// The folder is added to the root before its channels are filled in; the loop below
			// adds channels to this same object.
			su06aRoot.getSu06AAnalogChannels().add(analogChannels);
			for (SU06AAnalogChannel ch : entry.getValue().getChannels())
			{
				XMLSu06AAnalogChannel aCh = factory.createXMLSu06AAnalogChannel();			
				aCh.setName(ch.getDescription());
				aCh.setAliasName(ST03AConfigurationHelper.checkName(aliasNameMap, ch.getId(), ch.getName()));							
				// Flags start as false; the second pass overwrites them only for channels that
				// some channel group manages for this data source.
				aCh.setIsMeasured(false);
				aCh.setIsSelectedByHand(false);
				aCh.setUnit(ch.getUnit());
				aCh.setIsTransformed(ch.isNormalTransformation());
				aCh.setFactor(ch.getNormalFactor());
				aCh.setOffset(ch.getNormalOffset());
				aCh.setOriginalDataType(ST03AConfigurationHelper.getOriginalDataType(ch.getChannelTypeForDataStore()));
				aCh.setSiTransformation(ch.isHasSITransformation());
				// The channel id is the lookup key in the second pass, so it must match the value
				// used there. For example, id 7 becomes "7" and then BigInteger 7.
				aCh.setChannelId(new BigInteger(Integer.toString(ch.getChannelId())));
				// The PT1 factor is stored as text, so 0.5 becomes "0.5".
				aCh.setPT1Factor(Double.toString(ch.getPt1Factor()));
				analogChannels.getSu06AAnalogChannel().add(aCh);	
			}
		}		
		
		// The digital container is searched by the second pass as this local object and is
		// attached to the root only at the end.
		XMLSu06ADigitalChannels digitalChannels = factory.createXMLSu06ADigitalChannels();
		digitalChannels.setName(su06ads.getDigitalFolder().getName());
		digitalChannels.setIsOpened(ST03AConfigurationHelper.isOpened(mcd, su06ads.getDigitalFolder().getName()));
		digitalChannels.setComparisonLevel(su06ads.getDigitalFolder().getComparisonLevel().toString());
		for (SU06ADigitalChannel ch : su06ads.getDigitalFolder().getChannels())
		{
			XMLSu06ADigitalChannel dCh = factory.createXMLSu06ADigitalChannel();
			dCh.setName(ch.getDescription());
			dCh.setAliasName(ST03AConfigurationHelper.checkName(aliasNameMap, ch.getId(), ch.getName()));
			dCh.setIsMeasured(false);
			dCh.setIsSelectedByHand(false);
			dCh.setUnit(ch.getUnit());
			dCh.setChannelId(new BigInteger(Integer.toString(ch.getChannelId())));
			digitalChannels.getSu06ADigitalChannel().add(dCh);
		}		
		
		// Relay outputs and all other outputs are built as different node types. Only the other
		// outputs get a channel id, so the second pass can find them by id.
		for (SU06AOutputChannel ch : su06ads.getOutputFolder().getChannels())
		{
			if (ch instanceof SU06ARelayOutputChannel)
			{
				XMLSu06ARelayOutputChannel relayCh = factory.createXMLSu06ARelayOutputChannel();
				relayCh.setName(ch.getDescription());
				relayCh.setAliasName(ST03AConfigurationHelper.checkName(aliasNameMap, ch.getId(), ch.getName()));				
				relayCh.setIsMeasured(false);
				relayCh.setIsSelectedByHand(false);	
				relayCh.setUnit(ch.getUnit());
				// The element found for the output's measured channel id is cast to
				// MeasuredChannel, so an element of another type would throw ClassCastException.
				MeasuredChannel measCh = (MeasuredChannel) mcd.getMeasurementIdProvider().getMeasurementElement(ch.getMeasuredChannelId());
				// An expression channel gets its text rewritten by getMinimumPathExpression, using
				// the channel group of the expression's own data source. Any other measured
				// channel gets the alias-based channel name. If no element is found, no expression
				// is set.
				if (measCh != null && measCh.getChannel() instanceof ExpressionChannel)
				{	
					ExpressionChannel exp = (ExpressionChannel) measCh.getChannel();	
					ChannelGroup expChg = ST03AConfigurationHelper.getChannelGroup(mcd, exp.getDataSource());
					relayCh.setExpression(ST03AConfigurationHelper.getMinimumPathExpression(expChg , mlsHandler, ST03AConfigurationHelper.createBuilder(mcd, mc.getProperties().getMcc(), expChg, mlsHandler), aliasNameMap, exp.getExpressionText()));				
				} else if (measCh != null)
				{	
					relayCh.setExpression(ST03AConfigurationHelper.getChannelName(aliasNameMap, (measCh.getChannel().getId())));				
				}				
				// The root holds a single relay node, so if there are several relay output
				// channels, each one replaces the last and only the final one remains.
				su06aRoot.setSu06ARelayOutputChannel(relayCh);
			}
			else
			{
				XMLSu06AAnalogOutputChannel outputCh = factory.createXMLSu06AAnalogOutputChannel();			
				outputCh.setName(ch.getDescription());
				outputCh.setAliasName(ST03AConfigurationHelper.checkName(aliasNameMap, ch.getId(), ch.getName()));				
				outputCh.setIsMeasured(false);
				outputCh.setIsSelectedByHand(false);
				outputCh.setUnit(ch.getUnit());
				outputCh.setChannelId(new BigInteger(Integer.toString(ch.getChannelId())));
				// The lookup and the expression choice are the same as in the relay branch above.
				MeasuredChannel measCh = (MeasuredChannel) mcd.getMeasurementIdProvider().getMeasurementElement(ch.getMeasuredChannelId());
				if (measCh != null && measCh.getChannel() instanceof ExpressionChannel)
				{	
					ExpressionChannel exp = (ExpressionChannel) measCh.getChannel();
					ChannelGroup expChg = ST03AConfigurationHelper.getChannelGroup(mcd, exp.getDataSource());
					outputCh.setExpression(ST03AConfigurationHelper.getMinimumPathExpression(expChg, mlsHandler, ST03AConfigurationHelper.createBuilder(mcd, mc.getProperties().getMcc(), expChg, mlsHandler), aliasNameMap, exp.getExpressionText()));				
				} else if (measCh != null)
				{	
					outputCh.setExpression(ST03AConfigurationHelper.getChannelName(aliasNameMap, (measCh.getChannel().getId())));						
				}
				su06aRoot.getSu06AAnalogOutputChannel().add(outputCh);
			}
		}	
		
		// The second pass only updates flags on nodes that already exist; it never adds nodes.
		for (ChannelGroup cg : mcd.getChannelGroups())
		{
			// Managed channels are keyed by data source. A group with no entry for this data
			// source yields null and is skipped.
			List<ManagedChannel> channelList = cg.getManagedChannels().get(su06ads);
			if (channelList != null)
			{
				for (ManagedChannel managedChannel : channelList)
				{
					if (managedChannel.getChannel() instanceof SU06AAnalogChannel)
					{					
						SU06AAnalogChannel ch = (SU06AAnalogChannel) managedChannel.getChannel();
						XMLSu06AAnalogChannel aCh = factory.createXMLSu06AAnalogChannel(); 
						// The target node is found in two steps: first the folder by group id,
						// then the channel by channel id. If either is missing, nothing is
						// changed.
						XMLSu06AAnalogChannels analogChannels = su06aRoot.getSu06AAnalogChannels().stream()
								.filter(folder -> folder.getGroupId().compareTo(BigInteger.valueOf(ch.getGroupId())) == 0)
								.findFirst()
								.orElse(null);
						if (analogChannels != null)
						{
							aCh = analogChannels.getSu06AAnalogChannel().stream()
							.filter(analogCh -> analogCh.getChannelId().compareTo(new BigInteger(Integer.toString(ch.getChannelId()))) == 0)
							.findFirst()
							.orElse(null);
							if (aCh != null)
							{
								aCh.setIsMeasured(managedChannel.isSelected());
								aCh.setIsSelectedByHand(managedChannel.isSelectedByHand());
							}
						}					
					} 
					else if (managedChannel.getChannel() instanceof SU06ADigitalChannel)
					{
						SU06ADigitalChannel ch = (SU06ADigitalChannel)managedChannel.getChannel();
						XMLSu06ADigitalChannel dCh = digitalChannels.getSu06ADigitalChannel().stream()
						.filter(digitalCh -> digitalCh.getChannelId().compareTo(new BigInteger(Integer.toString(ch.getChannelId()))) == 0)
						.findFirst()
						.orElse(null);
						if (dCh != null)
						{
							dCh.setIsMeasured(managedChannel.isSelected());
							dCh.setIsSelectedByHand(managedChannel.isSelectedByHand());
						}
					}
					else if (managedChannel.getChannel() instanceof SU06ARelayOutputChannel)
					{	
						// Relay flags go to the one relay node on the root without any id match,
						// because that node carries no channel id.
						XMLSu06ARelayOutputChannel relayCh = su06aRoot.getSu06ARelayOutputChannel();	
						if (relayCh != null)
						{
							MeasuredChannel measCh = (MeasuredChannel) mcd.getMeasurementIdProvider().getMeasurementElement(((SU06ARelayOutputChannel)managedChannel.getChannel()).getMeasuredChannelId());
							if (measCh != null && measCh.getChannel() instanceof ExpressionChannel)
							{	
								ExpressionChannel exp = (ExpressionChannel) measCh.getChannel();	
								// If the relay is driven by a constant expression, its flags stay
								// false even when the managed channel is selected.
								if (!exp.isConstant())
								{
									relayCh.setIsMeasured(managedChannel.isSelected());
									relayCh.setIsSelectedByHand(managedChannel.isSelectedByHand());
								} 								
							} else
							{
								relayCh.setIsMeasured(managedChannel.isSelected());
								relayCh.setIsSelectedByHand(managedChannel.isSelectedByHand());
							}
						} 
					}						
					else if (managedChannel.getChannel() instanceof SU06AOutputChannel)
					{	
						SU06AOutputChannel ch = (SU06AOutputChannel)managedChannel.getChannel();
						// Analog outputs are matched by channel id against the nodes built in the
						// output loop. If no node has that id, the managed channel is ignored.
						XMLSu06AAnalogOutputChannel outputCh = su06aRoot.getSu06AAnalogOutputChannel().stream()
						.filter(outCh -> outCh.getChannelId().compareTo(new BigInteger(Integer.toString(ch.getChannelId()))) == 0)
						.findFirst()
						.orElse(null);
						if (outputCh != null)
						{
							MeasuredChannel measCh = (MeasuredChannel) mcd.getMeasurementIdProvider().getMeasurementElement(ch.getMeasuredChannelId());
							if (measCh != null && measCh.getChannel() instanceof ExpressionChannel)
							{
								ExpressionChannel exp = (ExpressionChannel) measCh.getChannel();
								// The same constant-expression rule applies as for the relay
								// output.
								if (!exp.isConstant())
								{
									outputCh.setIsMeasured(managedChannel.isSelected());
									outputCh.setIsSelectedByHand(managedChannel.isSelectedByHand());		
								} 
							} else
							{
								outputCh.setIsMeasured(managedChannel.isSelected());
								outputCh.setIsSelectedByHand(managedChannel.isSelectedByHand());
							}
						}					
					}
				}
			}
		}
		// The digital container is attached only here, after the second pass has updated its
		// channels.
		su06aRoot.setSu06ADigitalChannels(digitalChannels);
		su06a.setSu06ARoot(su06aRoot);
		
		return su06a;
	}

}
