/*
 * Request body for a defect report. The constructor is private, so instances come from two static
 * factories. Each factory fixes the category, wraps the reporter's name, phone and email in a new
 * DefectReporter, and copies feedbackRequested, subcategory and description. createTrainDefect
 * sets the wagon and leaves every station field and both coordinates null. createStationDefect
 * sets area, ticket machine, validator, station and coordinates and leaves wagon null.
 */
package ch.sbb.mobile.android.repository.defektmelden.models;

public class DefectDto {
    DefectCategory category;
    DefectSubcategory subCategory;
    DefectReporter reporter;
    /**
     * Set only by createStationDefect; train defects leave both coordinates null.
     */
    Double latitude;
    Double longitude;
    String description;
    boolean feedbackRequested;

    //train related
    String wagon;

    //station related
    DefectArea stationArea;
    String ticketMachine;
    String validator;
    String station;

    private DefectDto() {
        // to prevent creating an instance without using factory methods
    }

    /**
     * The parameter named category holds the subcategory; the top-level category is always STATION
     * here.
     */
    public static DefectDto createStationDefect(String reporterName, String reporterPhone,  String reporterEmail,
                                                boolean feedbackRequested,
                                                DefectSubcategory category, String description, DefectArea area,
                                                String ticketMachine, String validator,
                                                String station, Double latitude, Double longitude) {
        DefectDto defectDto = new DefectDto();
        defectDto.category = DefectCategory.STATION;
        defectDto.subCategory = category;
        defectDto.reporter = new DefectReporter(reporterName, reporterPhone, reporterEmail);
        defectDto.description = description;
        defectDto.stationArea = area;
        defectDto.ticketMachine = ticketMachine;
        defectDto.validator = validator;
        defectDto.station = station;
        defectDto.latitude = latitude;
        defectDto.longitude = longitude;
        defectDto.feedbackRequested = feedbackRequested;
        return defectDto;
    }

    /**
     * The category parameter is again the subcategory; wagon is the only train-specific field set,
     * and the top-level category is always TRAIN.
     */
    public static DefectDto createTrainDefect(String reporterName, String reporterPhone,  String reporterEmail,
                                              boolean feedbackRequested,
                                              DefectSubcategory category, String wagon, String description) {
        DefectDto defectDto = new DefectDto();
        defectDto.category = DefectCategory.TRAIN;
        defectDto.subCategory = category;
        defectDto.reporter = new DefectReporter(reporterName, reporterPhone, reporterEmail);
        defectDto.description = description;
        defectDto.wagon = wagon;
        defectDto.feedbackRequested = feedbackRequested;
        return defectDto;
    }
}
