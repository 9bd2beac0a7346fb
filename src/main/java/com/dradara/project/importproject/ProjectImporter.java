/*
 * Applies import descriptors to existing project files and saves the result, either as a single
 * project or packed into a multiple-project archive. A single PRZ goes through
 * openProjectForImport, which opens the source project and checks its data-set rules, then
 * handlePrz. An MPZ goes through handleMpz, which opens or creates the destination archive and
 * calls handlePrz once per PRZ. handlePrz pairs the opened project with its PRZ, runs
 * processPrzPairs (importBSWConfig per descriptor, which calls importAppFile, importDSFile and
 * importFFile) and then exportProjects. Failures come back as ERROR values, and the first value
 * other than NO_ERROR stops the chain. All steps share one lazily created instance and the
 * ProjectFileManager singleton.
 */
package com.dradara.project.importproject;

import com.dradara.data.ApplicationFeature;
import com.dradara.data.ApplicationFile;
import com.dradara.data.BSWConfig;
import com.dradara.data.CatalogInfo;
import com.dradara.data.DcuKcfAppFile;
import com.dradara.data.FilterFile;
import com.dradara.data.FilterFileChannel;
import com.dradara.data.Hcm2Feature;
import com.dradara.data.Permission;
import com.dradara.data.ProjectHwType;
import com.dradara.data.S3bAppFile;
import com.dradara.data.STS3bDataSetFile;
import com.dradara.data.Version;
import com.dradara.project.FilterFileHandler;
import com.dradara.project.IFileManager;
import com.dradara.project.IProjectOpenListener;
import com.dradara.project.InvalidEncryptionVersionException;
import com.dradara.project.ProjectFileManager;
import com.dradara.project.exception.ProjectException;
import com.dradara.project.importproject.data.AdditionalFile;
import com.dradara.project.importproject.data.AdditionalFileManager;
import com.dradara.project.importproject.data.Application;
import com.dradara.project.importproject.data.BSWConfigImportDescriptor;
import com.dradara.project.importproject.data.ERROR;
import com.dradara.project.importproject.data.MPZ;
import com.dradara.project.importproject.data.PRZ;
import com.dradara.project.importproject.data.Project;
import com.dradara.project.importproject.data.ProjectPRZPair;
import com.dradara.project.importproject.data.SimpleFilterFile;
import com.dradara.project.mpz.MpzManager;
import com.dradara.project.mpz.ProjectInfo;
import com.dradara.util.MlsString;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

public class ProjectImporter
{
    /**
     * Single shared instance, used by every static entry point below.
     */
    private static ProjectImporter instance;
    
    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    static ProjectImporter get()
    {
        if(instance == null)
        {
            instance = new ProjectImporter();
        }
        return instance;
    }

    /***
     * @param showMessages If the importer does not write anything in the standard output use this parameter to decide if import progress should be printed out
     * @param projectToImport The {@code Project} object to import from.
     * @param targetProjectFilePath the newly imported or updated project will be saved to this file path
     * @throws IOException 
     * @throws ProjectException
     */
    public static ERROR openProject(Project projectToImport, String targetProjectFilePath, boolean showMessages) throws IOException, ProjectException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException
    {
        // projectToImport must really be a PRZ, because openProjectForImport casts it before
        // handing it to handlePrz.
        return get().openProjectForImport(projectToImport, targetProjectFilePath, showMessages);
    }

    /***
     * Applies the BSW config import descriptors of the PRZ to the paired project
     * @param pair The base and the imported subproject that represented as {@code ProjectPRZPair} type object
     * @param showMessages If the importer does not write anything in the standard output use this parameter to decide if import progress should be printed out
     * @throws IOException 
     * @throws ProjectException
     */
    public static ERROR processProjectPrzPairs(ProjectPRZPair pair, boolean showMessages) throws IOException, ProjectException
    {
        return get().processPrzPairs(pair, showMessages);
    }
    /***
     * Open a project in import mode. See openProjectForImport method for more details.
     * @param projectFile the project file to open
     * @param openListener the listener notified while opening
     * @throws IOException
     * @throws ProjectException
     */
    public static com.dradara.data.Project openProject(File projectFile, IProjectOpenListener openListener) throws IOException, ProjectException
    {
        return get().openProjectForImport(projectFile, openListener);
    }

    /***
     * It imports or updates an application file.
     * @param baseConfig The BSWConfig which holds the ApplicationFeature of an application file
     * @param newAppFile The new application file
     * @throws ProjectException
     */
    public static ERROR importApplicationFile(BSWConfig baseConfig, ApplicationFile newAppFile) throws ProjectException
    {
        return get().importAppFile(baseConfig, newAppFile);
    }

    /***
     * It imports or updates a data set file into a hcm2 project
     * @param baseConfig The BSWConfig which holds the Hcm2Feature of the data set
     * @param dataSetFile The new data set file
     * @throws ProjectException
     */
    public static ERROR importDataSetFile(BSWConfig baseConfig, ApplicationFile dataSetFile) throws ProjectException
    {
        return get().importDSFile(baseConfig, dataSetFile);
    }

    /***
     * It imports a new filter file. After the import the original filter file will be overwritten
     * @param baseConfig The BSWConfig which holds the ApplicationFeature of an application file
     * @param newFilterFile The new filter file
     * @throws IOException
     */
    public static ERROR importFilterFile(BSWConfig baseConfig, FilterFile newFilterFile, boolean defaultVisibility) throws IOException
    {
        return get().importFFile(baseConfig, newFilterFile, defaultVisibility);
    }

    /**
     * Delegates to importBSWC, which always passes isDcu as false, so application files are read
     * in their non-DCU form.
     */
    public static ERROR importBSWConfig(BSWConfig baseConfig, BSWConfigImportDescriptor descriptor, boolean showMessages) throws IOException, ProjectException
    {
        return get().importBSWC(baseConfig, descriptor, showMessages);
    }

    /**
     * Matches any path whose upper-cased form ends in MPZ, which also covers EMPZ; no dot is
     * required, so "datampz" counts as well, and null yields false.
     */
    protected boolean isMultipleFile(String sourcePath)
    {
        return sourcePath != null &&
                (sourcePath.toUpperCase(Locale.ENGLISH).endsWith("mpz".toUpperCase(Locale.ENGLISH))
                        || sourcePath.toUpperCase(Locale.ENGLISH).endsWith("empz".toUpperCase(Locale.ENGLISH)));
    }

    /**
     * The return inside finally means this method never throws. retValue is NO_ERROR unless one of
     * the caught exceptions replaced it, and an unchecked exception from the try block is dropped
     * in favour of that value.
     */
    @SuppressWarnings("finally")
    protected ERROR exportProjects(ProjectPRZPair pair, String destinationPath, boolean showMessages, MpzManager man)
    {
        ERROR retValue = ERROR.NO_ERROR;
        try
        {
            logIfNecessary( showMessages, "Saving project" );
            // Takes the text after the last dot as the project type, e.g. "out/a.prz" gives "prz";
            // a path with no dot yields the whole path, since lastIndexOf returns -1 and the start
            // index becomes 0.
            String type = destinationPath.substring( destinationPath.lastIndexOf( "." ) +1);
            // The shared manager is cleared first, so the file managers registered next for this
            // pair are in place when the save runs.
            ProjectFileManager.get().clear();
            addAdditionalFiles(pair);
            // Plain destinations are written directly; multi-file destinations need man to be
            // non-null, and handlePrz calls coming from openProjectForImport pass null.
            if(!isMultipleFile(destinationPath) )
            {
                logIfNecessary( showMessages, "Writing output project to file system");
                ProjectFileManager.get().save(new File( destinationPath ), pair.getProject(),null, com.dradara.data.Project.ProjectType.getProjectTypeByExtension( type ) );
            }
            else
            {
                // The subproject is first written to a temporary PRZ inside the archive manager's
                // temp directory, named after its PRZ name within the MPZ, and only then added to
                // the archive.
                File tempPrzFile = new File( man.getTempDir() + File.separator + pair.getPrz().getPRZNameWithinMPZ() + "." + "prz" );
                logIfNecessary( showMessages, "Packing subproject to Multiple Project File");
                ProjectFileManager.get().save( tempPrzFile, pair.getProject(),null,com.dradara.data.Project.ProjectType.getProjectTypeByExtension( type )  );
                // The type is also stored on the in-memory project, so it matches the type used
                // for the temporary PRZ file.
                pair.getProject().setProjectType(com.dradara.data.Project.ProjectType.getProjectTypeByExtension( type ));
                ProjectInfo pi = man.addProject( tempPrzFile );
                pi.setName( pair.getPrz().getName() );
                // A null or blank PRZ description leaves whatever description the archive entry
                // already has.
                if(pair.getPrz().getDescription() != null && !pair.getPrz().getDescription().trim().isEmpty())
                {
                    pi.setDescription( pair.getPrz().getDescription() );
                }
                logIfNecessary( showMessages, "Saving Multiple Project File to file system");
                // The whole archive is written on each call, so an MPZ with three PRZs writes the
                // destination file three times, each time with one more subproject updated.
                man.save( destinationPath, "Saving " + destinationPath );
            }
        }
        catch(ProjectException|InvalidEncryptionVersionException| IOException|IllegalBlockSizeException |BadPaddingException e)
        {
            retValue = ERROR.PROJECT_SAVE_ERROR.withErrorMessage( "Saving to '" + destinationPath + "' failed", e);
        }
        finally
        {
            return retValue;
        }
    }

    /**
     * Registers one AdditionalFileManager per additional file listed in the PRZ, so exportProjects
     * can include those files when saving; a null isEncrypted flag is treated as unencrypted.
     */
    public void addAdditionalFiles(ProjectPRZPair pair)
    {
        if(pair.getPrz().getAdditionalFile() != null)
        {
            for(AdditionalFile af : pair.getPrz().getAdditionalFile())
            {
                File file = new File( af.getPath() );
                IFileManager fm = new AdditionalFileManager( file, af.isEncrypted() != null ? af.isEncrypted() : false );
                ProjectFileManager.get().addFileManager( fm );
            }
        }
    }

    /**
     * Opens the source, applies the HCM2 or non-HCM2 data-set rules, then passes control to
     * handlePrz with no archive manager. Open failures come back as PROJECT_OPEN_ERROR instead of
     * being thrown.
     */
    public ERROR openProjectForImport(Project projectToImport, String destinationPath, boolean showMessages) throws IOException, ProjectException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException
    {
        com.dradara.data.Project project = null;
        String source = projectToImport.getSourceProjectPath();
        if(isAllowedSourceProject( source ))
        {
            try
            {
                project = ProjectFileManager.get().open( new File( source ) );
            }
            catch( IOException|ProjectException e )
            {
                return ERROR.PROJECT_OPEN_ERROR.withErrorMessage( "Filed to open project '" + source + "'", e);
            }
            if(project == null)
            {
                return ERROR.PROJECT_OPEN_ERROR.withErrorMessage( "Error: project is null");
            }
            // In HCM2 projects, every descriptor that carries an application must use a merged S3b
            // file; when such a descriptor has no data set, the same application file is reused as
            // its data set.
            if(project.hasHCM2Feature())
            {
                for(BSWConfigImportDescriptor bswConfigImpDesc : projectToImport.getBSWConfigImportDescriptor())
                {
                    if(bswConfigImpDesc.getApplication() != null)
                    {
                        // The file is read with isDcu false here, because the HCM2 check only
                        // needs the S3b type, whatever the board hardware.
                        ApplicationFile appFile = bswConfigImpDesc.getApplication().getApplicationFile( false );
                        STS3bDataSetFile dsFile = new STS3bDataSetFile( appFile );
                        if(!isMergedS3bFileType( dsFile ))
                        {
                            return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Error: Invalid hcm2 application file '" + appFile.getFileName() + "':\n" +
                                                                              "Only a merged application file can be used as hcm2 application file.");
                        }
                        if(bswConfigImpDesc.getDataSet() == null)
                        {
                            bswConfigImpDesc.setDataSetFile(bswConfigImpDesc.getApplication().getApplicationFile( false ) );
                        }
                    }
                }
            }
            else
            {
                // Projects without the HCM2 feature reject the whole import if even one descriptor
                // names a data set.
                if(projectToImport.getBSWConfigImportDescriptor().stream().filter( d -> d.getDataSet() != null ).count() > 0)
                {
                    return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Error: Data set handling is not allowed in this project file." );
                }
            }
            // The cast requires projectToImport to be a PRZ; any other Project subtype throws
            // ClassCastException here.
            return handlePrz((PRZ)projectToImport, destinationPath, project, showMessages, null );
        }
        else
        {
            return ERROR.INVALID_SOURCE_EXTENSION.withErrorMessage(
                    "When not coming from inside an .mpz, source projects can only have .project or .prz extension.");
        }
    }

    public ERROR openProject(MPZ mpz, String destinationPath, boolean showMessages) throws IOException, ProjectException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException
    {
        return handleMpz( mpz, destinationPath, showMessages );
    }
    /**
     * Case-insensitive suffix test for "project" or "prz"; source must not be null, since
     * toUpperCase is called on it directly.
     */
    private boolean isAllowedSourceProject(String source)
    {
        return  source.toUpperCase(Locale.ENGLISH).endsWith( "project".toUpperCase(Locale.ENGLISH) )
         ||    source.toUpperCase(Locale.ENGLISH).endsWith( "prz".toUpperCase(Locale.ENGLISH) );
    }
    /**
     * man is null for single-project destinations and the open archive manager for MPZ
     * destinations. An IOException from the update is printed and mapped to ILLEGAL_ARGUMENT,
     * while a ProjectException propagates to the caller.
     */
    protected ERROR handlePrz(PRZ prz, String destinationPath, com.dradara.data.Project project, boolean showMessages, MpzManager man) throws ProjectException
    {
        logIfNecessary( showMessages, "Opening project" );
        try
        {
            ProjectPRZPair pair = new ProjectPRZPair();
            pair.setProject( project );
            pair.setPrz( prz );
            logIfNecessary( showMessages, "Project successfully opened, processing update" );
            // The project is saved only if every descriptor was applied without error, so a failed
            // update never reaches the destination file.
            ERROR projectStatus = processPrzPairs( pair, showMessages );
            if(projectStatus != ERROR.NO_ERROR)
            {
                return projectStatus;
            }
            logIfNecessary( showMessages, "Project successfully updated, saving" );
            return exportProjects(pair, destinationPath, showMessages, man);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            return ERROR.ILLEGAL_ARGUMENT.withErrorMessage( "Illegal argument", e );
        }
    }

    /**
     * Opens an existing archive and wraps every checked failure, including decryption errors, in a
     * ProjectException, so callers need only one catch.
     */
    public static MpzManager createMpzManager(String mpzFilePath) throws ProjectException
    {
        try
        {
            return MpzManager.open( mpzFilePath, null );
        }
        catch(IOException e)
        {
            throw new ProjectException(e);
        }
        catch(BadPaddingException e)
        {
            throw new ProjectException(e);
        }
        catch(IllegalBlockSizeException e)
        {
            throw new ProjectException(e);
        }
        catch(InvalidEncryptionVersionException e)
        {
            throw new ProjectException(e);
        }
    }

    /**
     * Applies the PRZ's descriptors in order and stops at the first error. A null PRZ, or one with
     * no descriptors, returns NO_ERROR and leaves the project unchanged.
     */
    public ERROR processPrzPairs(ProjectPRZPair pair, boolean showMessages) throws IOException, ProjectException
    {
        ERROR ret = ERROR.NO_ERROR;
        if(pair.getPrz() != null)
        {
            for(BSWConfigImportDescriptor descriptor : pair.getPrz().getBSWConfigImportDescriptor())
            {
                // The descriptor id is matched against each BSW config's base node number; a null
                // id throws NullPointerException when intValue is called.
                int nodeNumber = descriptor.getBSWConfigId().intValue();
                BSWConfig config = pair.getProject().getBSWConfigByBaseNodeNumber( nodeNumber );
                // A missing config or application feature only logs a warning and skips that
                // descriptor, so the remaining nodes are still imported.
                if(config == null)
                {
                    logIfNecessaryWarning( showMessages, "Skip the SW config update for node nr. " + nodeNumber + " (Hex/filter file cannot be imported to this board)" );
                }
                else if(config.getApplicationFeature() == null)
                {
                    logIfNecessaryWarning( showMessages, "Skip the SW config update for node nr. " + nodeNumber + " (BSWConfig contains no application feature)" );
                }
                else
                {
                    logIfNecessary( showMessages, "Updating base SW configs for node nr. " + nodeNumber );
                    // The DCU flag comes from the project hardware type and decides how the
                    // application file is read.
                    ret = importBSWConfig( config, descriptor, showMessages, isDCU(pair.getProject().getHardwareType()) );
                    if(ret != ERROR.NO_ERROR)
                    {
                        return ret;
                    }
                }
            }
        }
        return ret;
    }
    /**
     * Only the three DCU hardware types listed give true; a null type throws NullPointerException
     * from the switch.
     */
    private boolean isDCU(ProjectHwType type)
    {
        boolean ret = false;
        switch(type)
        {
            case DCU_TCH_HW:
            case DCU_V1_HW:
            case DCU_V3_HW:
                ret = true;
                break;
            default:
                ret = false;
                break;
        };
        return ret;
    }
    /**
     * Each PRZ is resolved either from the source archive or from its own source path, then
     * updated and packed into the destination archive; the first failure returns at once.
     */
    protected ERROR handleMpz(MPZ mpz, String destinationPath, boolean showMessages ) throws IOException, ProjectException, IllegalBlockSizeException, BadPaddingException, InvalidEncryptionVersionException
    {
        MpzManager man;
        // An existing destination archive is opened so that its other subprojects are kept;
        // otherwise a new archive is created at that path.
        if(new File( destinationPath ).exists())
        {
            man = MpzManager.open( destinationPath,null );
        }
        else
        {
            man = MpzManager.createNew( destinationPath );
        }
        String sourceProjectPath = mpz.getSourceProjectPath();
        logIfNecessary( showMessages, "Multiple project found, processing subprojects" );
        for(PRZ prz : mpz.getPRZ() )
        {
            // When the MPZ source is itself an archive, the PRZ is looked up inside it by name;
            // otherwise the existing comment below describes the rules.
            if(  isMultipleFile( sourceProjectPath ) )
            {
                boolean przFound = false;
                try
                {
                    if(new File( sourceProjectPath ).exists())
                    {
                        // The source archive is opened again for each PRZ in the loop.
                        MpzManager man2 = createMpzManager( sourceProjectPath );
                        for(File przFile : man2.getPrzFiles())
                        {
                            // The comparison ignores case, and the PRZ name within the MPZ must
                            // include the extension, because it is compared with the full file
                            // name of each extracted PRZ.
                            if(prz.getPRZNameWithinMPZ().equalsIgnoreCase( przFile.getName() ))
                            {
                                // This call sits inside the try, so a ProjectException thrown
                                // while updating or saving the matched PRZ is also reported as
                                // INVALID_PROJECT.
                                ERROR przError = handlePrz( prz, destinationPath, ProjectFileManager.get().open( przFile, null ), showMessages, man );
                                if(przError != ERROR.NO_ERROR)
                                {
                                    return przError;
                                }
                                przFound = true;
                                break;
                            }
                        }
                    }
                    else
                    {
                        return ERROR.SOURCE_PROJECT_MISSING.withErrorMessage( sourceProjectPath + " does not exist" );
                    }
                }
                catch(ProjectException e)
                {
                    return ERROR.INVALID_PROJECT.withErrorMessage( "Invalid project '" + sourceProjectPath + "'", e );
                }
                // A PRZ that is not in the source archive is treated as new and opened from its
                // own source path. This call is outside the try, so a ProjectException here
                // propagates to the caller.
                if(! przFound  )
                {
                    logIfNecessary( showMessages, "Preparing newly found subproject" );
                    ERROR przError = handlePrz( prz, destinationPath, ProjectFileManager.get().open( new File( prz.getSourceProjectPath() ) ), showMessages, man );
                    if(przError != ERROR.NO_ERROR)
                    {
                        return przError;
                    }
                }
            }
            else
            {
                // Outside a multiple source, each PRZ must point to an existing file, its own or
                // else the MPZ source.
                // The first failure ends the whole MPZ import.
                if(prz.getSourceProjectPath() == null && mpz.getSourceProjectPath() == null)
                {
                    // Returned before any file access, so the destination archive is left with
                    // only the PRZs processed before this one.
                    return ERROR.BOTH_MPZ_AND_PRZ_SOURCE_NULL.withErrorMessage( "The source project path in an MPZ and in an RPZ can't be null at the same time. " +
                                                                                                         "Please make sure either of them actually does have a value" );
                }
                // The PRZ's own path takes precedence, e.g. a null PRZ path with the MPZ source
                // "base.project" opens "base.project" for that PRZ.
                String przSourcePath = prz.getSourceProjectPath() != null ? prz.getSourceProjectPath() : sourceProjectPath;
                if(new File( przSourcePath ).exists())
                {
                    try
                    {
                        ERROR error = handlePrz( prz, destinationPath, ProjectFileManager.get().open( new File(  przSourcePath ) ), showMessages, man);
                        if(error != ERROR.NO_ERROR)
                        {
                            return error;
                        }
                    }
                    catch(ProjectException e)
                    {
                        return ERROR.INVALID_PROJECT.withErrorMessage( przSourcePath + " " + e.getMessage() );
                    }
                }
                else
                {
                    return ERROR.SOURCE_PROJECT_MISSING.withErrorMessage( przSourcePath + " does not exist" );
                }
            }
        }
        return ERROR.NO_ERROR;
    }

    /**
     * Opens the file through the shared ProjectFileManager and reports progress to openListener;
     * nothing is imported or saved here.
     */
    public com.dradara.data.Project openProjectForImport(File projectFile, IProjectOpenListener openListener) throws IOException, ProjectException
    {
        com.dradara.data.Project project = ProjectFileManager.get().open( projectFile, openListener );
        return project;
    }
    /**
     * Updates the application feature's file, version and catalog info before validating, so an
     * ERROR return still leaves the feature holding the new file and data.
     */
    @SuppressWarnings("incomplete-switch")
    public ERROR importAppFile(BSWConfig baseConfig, ApplicationFile newAppFile) throws ProjectException
    {
        ApplicationFeature appFeature = baseConfig.getApplicationFeature();

        appFeature.setApplicationFile( newAppFile );
        String name;
        // Binary S-Record, BCL15A and DCU KCF files use their own name; other types derive the
        // name from the file path through createName.
        if(newAppFile.getType() == ApplicationFile.AppFileType.Binary_S_Record || newAppFile.getType() == ApplicationFile.AppFileType.BCL15A || newAppFile.getType() == ApplicationFile.AppFileType.DCU_Kcf )
        {
            name = newAppFile.getName();
        }else
        {
            name = createName( newAppFile.getPath() );
        }
        appFeature.setVersion( new Version( newAppFile.getVersion(), newAppFile.getCreationDate() ) );
        appFeature.setCatalogInfo( new CatalogInfo((new MlsString( null, name)), (new MlsString(null, newAppFile.getStnNumber())),new MlsString(null, newAppFile.getDescription())));
        switch(newAppFile.getType())
        {
            // DCU KCF writes its CRC into the base config description and then falls through into
            // the Kcf and HexFile case, so it also needs a non-empty name.
            case DCU_Kcf:
                baseConfig.getCatalogInfo().setDescription(new MlsString( null, ((DcuKcfAppFile)newAppFile).getCrc() ));
            case Kcf:
             case HexFile:
                if(null == newAppFile.getName() || "".equals( newAppFile.getName() ))
                {
                    return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Application name can't be null" );
                }
                break;
            // Only Binary S-Record requires a creation date; types not listed in the switch skip
            // validation entirely.
            case Binary_S_Record:
                if(null==newAppFile.getCreationDate()){
                	return ERROR.INVALID_HEX_OR_FLT.withErrorMessage("Application creation date can't be null");
                }
                break;

        }

        // Marking the feature as not saved flags it for writing when the project is saved next.
        appFeature.setSavedToProject( false );

        return ERROR.NO_ERROR;
    }

    /**
     * Throws when the config has no HCM2 feature; otherwise sets the data set, its version and its
     * catalog info, and marks the feature unsaved.
     */
    public ERROR importDSFile(BSWConfig baseConfig, ApplicationFile newAppFile) throws ProjectException
    {
        Hcm2Feature hcm2Feature = baseConfig.getHcm2Feature();
        if(hcm2Feature==null){
        	throw new ProjectException("This project file does not allow you to import data set.");
        }

        STS3bDataSetFile sTS3bDSFile = new STS3bDataSetFile( newAppFile );

        hcm2Feature.setDataSetFile(sTS3bDSFile);
        // A merged S3b file takes its version and catalog from the dataset fields embedded in it,
        // and the separate data-set file is then cleared to null.
        if(isMergedS3bFileType( sTS3bDSFile ))
        {
            S3bAppFile s3bFile = (S3bAppFile)sTS3bDSFile.getApplicationFile();
            hcm2Feature.setDataSetVersion(new Version(s3bFile.getMergedDatasetVersion(),s3bFile.getMergedDatasetCreationDate()));
            hcm2Feature.setDataSetCatalogInfo(new CatalogInfo(new MlsString(null, s3bFile.getMergedDatasetName()), new MlsString(null, s3bFile.getMergedDatasetStnNumber()), new MlsString(null, s3bFile.getDescription())));
            hcm2Feature.setDataSetFile(null);
        }
        else
        {

            String name="";
            // Outside Binary S-Record, the name is derived from the path, e.g. "/d/ds.hex" gives
            // "ds".
            if(newAppFile.getType() != ApplicationFile.AppFileType.Binary_S_Record )
            {
                name = createName( newAppFile.getPath() );
            }else
            {
                name = newAppFile.getName();
            }
            hcm2Feature.setDataSetVersion( new Version( newAppFile.getVersion(), newAppFile.getCreationDate() ) );
            hcm2Feature.setDataSetCatalogInfo(new CatalogInfo((new MlsString( null, name)), (new MlsString(null, newAppFile.getStnNumber())),new MlsString(null, newAppFile.getDescription())));
            // The check runs after the version and catalog info have already been set, so a
            // missing date still leaves those values on the feature.
            if(null==newAppFile.getCreationDate()){
            	return ERROR.INVALID_HEX_OR_FLT.withErrorMessage("Application creation date can't be null");
            }
        }

        hcm2Feature.setSavedToProject( false );

        return ERROR.NO_ERROR;
    }

    /**
     * True only when the wrapped file is an S3bAppFile whose S3b type is MERGED; any other file
     * class gives false without a cast.
     */
    public boolean isMergedS3bFileType(STS3bDataSetFile sTS3bDSFile)
    {
        return (sTS3bDSFile.getApplicationFile() instanceof S3bAppFile && ((S3bAppFile)sTS3bDSFile.getApplicationFile()).getS3bFileType() == S3bAppFile.S3bFileType.MERGED);
    }

    /**
     * Reads the filter file using the address mode of the base board, so its channels are loaded
     * before the loop below marks each one as carrying permissions from the file.
     */
    public ERROR importFFile(BSWConfig baseConfig, FilterFile newFFile, boolean defaultVisibility) throws IOException
    {
        ApplicationFeature appFeature = baseConfig.getApplicationFeature();
        appFeature.setFilterFile( newFFile );
        FilterFileHandler.readFilterFile( newFFile, FilterFileHandler.getAddressMode(baseConfig.getBaseBoard().getAddressSizeInBits()) );
        if(newFFile.getChannels() != null)
        {
            for(FilterFileChannel channel : newFFile.getChannels() )
            {
                channel.hasPermissionFromFile = true;
                // When defaultVisibility is set, every channel's permission from the file is
                // replaced by a new Permission built from fixed values.
                if(defaultVisibility)
                {
                    channel.permission = new Permission( 15L,0L );
                }
            }
        }
        newFFile.setIsInPRZ( true );
        // The filter is named after the application currently on the feature, so the application
        // should be imported before the filter, as importBSWConfig does.
        newFFile.setFilterName( appFeature.getApplicationName() );
        return ERROR.NO_ERROR;
    }

    // Strips the directory part and the four-character extension (e.g. ".hex") from a path
    private String createName(String txt)
    {
        // Uses the platform separator, so a path written with the other separator keeps its
        // directory part. The result assumes an extension of exactly four characters, e.g.
        // "/a/b/app.hex" gives "app". A name shorter than four characters makes substring throw
        // StringIndexOutOfBoundsException.
        int lastSlash = txt.lastIndexOf( File.separator );
        if(lastSlash >= 0)
        {
            txt = txt.substring( lastSlash );
            if(txt.length()>0)
                txt = txt.substring( 1 );
        }
        return txt.substring( 0,txt.length()-4 );
    }
    public ERROR importBSWC(BSWConfig baseConfig, BSWConfigImportDescriptor descriptor, boolean showMessages) throws IOException, ProjectException
    {
        return importBSWConfig( baseConfig,descriptor, showMessages, false );
    }
    /**
     * Imports in a fixed order: the application, then the data set, then the filter file. Any
     * error ends the import, so parts already written to baseConfig stay in place.
     */
    public ERROR importBSWConfig(BSWConfig baseConfig, BSWConfigImportDescriptor descriptor, boolean showMessages, boolean isDcu) throws IOException, ProjectException
    {
        ERROR importStatus = ERROR.NO_ERROR;
        if(baseConfig == null)
        {
            // A null config is reported here before descriptor is read any further.
            return ERROR.INVALID_NODE_NUMBER.withErrorMessage( "Project does not contains BSWConfig for node " +
                                                               descriptor.getBSWConfigId().intValue() );
        }
        // Import the application file into the base project first
        Application app = descriptor.getApplication();
        if(app != null)
        {
            ApplicationFile appFile = null;
            try
            {
                appFile = app.getApplicationFile(isDcu);
            }
            catch(IOException e)
            {
                return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Invalid application file", e );
            }
            if(appFile != null)
            {
                try
                {
                    logIfNecessary(showMessages, "Importing/updating application file" );
                    appFile.findAndReadInfo();
                }
                catch(Exception e)
                {
                    // A read failure is tolerated only for an S3b file that already has a name,
                    // STN number, version and creation date; that file is marked invalid and still
                    // imported, and any other failure stops the import.
                    if(appFile instanceof S3bAppFile && appFile.getName() != null && appFile.getStnNumber() != null
                            && appFile.getVersion() != null && appFile.getCreationDate()!= null )
                    {
                        S3bAppFile s3b = (S3bAppFile) appFile;

                        s3b.setS3bInvalidApplicationFileType();
                    }
                    else
                    {
                        return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Invalid application file '" + appFile.getFileName(), e);
                    }
                }
                importStatus = importAppFile( baseConfig, appFile );
                if(importStatus != ERROR.NO_ERROR)
                {
                    return importStatus;
                }
            }
        }

        Application dataset = descriptor.getDataSet();
        if(dataset != null)
        {
            ApplicationFile datasetFile = dataset.getApplicationFile(false);
            if(datasetFile != null)
            {
                try
                {
                    logIfNecessary(showMessages, "Importing/updating dataset file" );
                    datasetFile.findAndReadInfo();
                }
                catch(Exception e)
                {
                    return ERROR.INVALID_HEX_OR_FLT.withErrorMessage( "Invalid application file '" + datasetFile.getFileName() + "'", e );
                }
                // The result is checked only after this block, so the same check also covers the
                // application status when there is no data set.
                importStatus = importDSFile(baseConfig, datasetFile);
            }
        }
        if(importStatus != ERROR.NO_ERROR)
        {
            return importStatus;
        }
        com.dradara.project.importproject.data.FilterFile filter = descriptor.getFilterFile();
        String filterPath = null;
        if(filter != null )
        {
            // The path comes from the simple filter entry first and, when that is null, from the
            // filter file it carries, which then must not be null.
            if(filter.getSimpleFilterFile() != null)
            {
                SimpleFilterFile sff = filter.getSimpleFilterFile();
                filterPath = sff.getFilterFilePath();
                if(filterPath == null)
                {
                    filterPath = sff.getFilterFile().getFilePath();
                }
            }
            if(filterPath != null)
            {
                FilterFile ff = filter.getSimpleFilterFile().getFilterFile();
                if(ff == null)
                {
                    ff = new FilterFile( FilterFileHandler.getType( filterPath ) );
                }
                // A filter without channels is loaded from disk through importFFile, which
                // replaces the feature's filter file. A filter that already has channels is used
                // or merged in memory.
                if(ff.getChannels() == null || ff.getChannels().isEmpty())
                {
                    ff.setFilePath( filterPath );
                    importStatus = importFFile( baseConfig, ff, descriptor.getFilterFile().isDefaultVisibility() );
                }
                else
                {
                    FilterFile origFilterFile = baseConfig.getApplicationFeature().getFilterFile();
                    // With no usable original filter, the supplied filter file replaces it as it
                    // is.
                    if(origFilterFile == null || origFilterFile.getChannels() == null)
                    {
                        baseConfig.getApplicationFeature().setFilterFile( ff );
                    }
                    else
                    {
                        // Works on a copy so that matched channels can be removed. Each new
                        // channel is then matched at most once, and duplicate original channels
                        // pair with separate new ones.
                        List<FilterFileChannel> uiFFChannels = new ArrayList<>( filter.getSimpleFilterFile().getFilterFile().getChannels());
                        for(FilterFileChannel channel : origFilterFile.getChannels() )
                        {
                            for(FilterFileChannel newChannel : uiFFChannels)
                            {
                                // A match needs the same name and alias, ignoring case, and
                                // exactly equal factor and offset; only the read permission is
                                // carried over, and unmatched new channels are not added.
                                if(newChannel.name.equalsIgnoreCase( channel.name ) &&
                                   newChannel.alias.equalsIgnoreCase( channel.alias ) &&
                                   newChannel.factor == channel.factor &&
                                   newChannel.offset == channel.offset )
                                {
                                    if(newChannel.permission.getReadPermission() != channel.permission.getReadPermission())
                                    {
                                        channel.permission.setReadPermission( newChannel.permission.getReadPermission() );
                                    }
                                    uiFFChannels.remove( newChannel );
                                    // The break must follow the remove, because continuing to
                                    // iterate the list after a removal would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return importStatus;
    }

    /**
     * Progress goes to standard output only when the caller asked for messages.
     */
    protected void logIfNecessary(boolean isNecessary, String txt)
    {
        if(isNecessary)
        {
            System.out.println( txt );
        }
    }

    /**
     * Same as logIfNecessary, with a "WARNING: " prefix added to the text.
     */
    protected void logIfNecessaryWarning(boolean isNecessary, String txt)
    {
        if(isNecessary)
        {
            System.out.println( "WARNING: " + txt );
        }
    }
}

// EOF
