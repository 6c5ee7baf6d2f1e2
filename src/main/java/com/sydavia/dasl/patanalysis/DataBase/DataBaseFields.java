/*
 * Groups the integer codes used for tree nodes, test records and measurement values, each as an
 * enum constant that holds its code. Where a getEnum method exists, it scans values() in
 * declaration order and returns the first constant whose code matches, or a fixed fallback when
 * none does, so an unknown code never yields null. TestsField and TreeField have no reverse lookup
 * and only map names to codes.
 */
package com.sydavia.dasl.patanalysis.DataBase;

public class DataBaseFields{

    /**
     * State code of a node; getEnum falls back to Ok, so an unrecognised code such as 5 reads as
     * Ok.
     */
    public enum NodeState{
        Ok(0),
        Hidden(1),
        Canceled(2);

        private final int state;

        NodeState(int state){
            this.state = state;
        }

        public int getValue(){
            return this.state;
        }

        public static NodeState getEnum(int state){
            for (NodeState loopState: NodeState.values()) {
                if (loopState.getValue() == state){
                    return loopState;
                }
            }
            return NodeState.Ok;
        }
    }

    /**
     * Verdict codes, where -1 is bad and 1 is good; unmatched codes map to EvaluateValue_NAN,
     * which is 0.
     */
    public enum EvaluateValue{
        EvaluateValue_Bad(-1),
        EvaluateValue_NAN(0),
        EvaluateValue_Good(1),
        EvaluateValue_Skipped(2);

        private final int evaluat;

        EvaluateValue(int evaluat){
            this.evaluat = evaluat;
        }

        public int getValue(){
            return this.evaluat;
        }

        public static EvaluateValue getEnum(int evaluat){
            for (EvaluateValue loopState: EvaluateValue.values()) {
                if (loopState.getValue() == evaluat){
                    return loopState;
                }
            }
            return EvaluateValue.EvaluateValue_NAN;
        }
    }

    /**
     * Codes for individual measured values. 36 and 37 are not assigned, so getEnum(36) falls back
     * to VALk_1_ID, the same constant that the real code 0 gives.
     */
    public enum TestDetailValueName{
        VALk_1_ID			    (0),
        TES_ID					(1),
        VAL_DateTime			(2),
        VAL_Verdict				(3),
        VAL_Clamp				(4),
        VAL_RISO_RISO			(5),
        VAL_RISO_RISO_Limit	    (6),
        VAL_RISO_Un			    (7),
        VAL_RISO_UISO			(8),
        VAL_RISO_IISO			(9),
        VAL_RPE_RPE			    (10),
        VAL_RPE_RPE_Limit		(11),
        VAL_RPE_In			    (12),
        VAL_RPE_TestMetod		(13),
        VAL_ISUB_ISUB			(14),
        VAL_ISUB_ISUB_Limit    	(15),
        VAL_IPE_IPE			    (16),
        VAL_IPE_IPE_Limit		(17),
        VAL_Idelta_Idelta	    (18),
        VAL_Idelta_Idelta_Limit(19),
        VAL_It_It				(20),
        VAL_It_It_Limit		(21),
        VAL_E				    (22),
        VAL_S					(23),
        VAL_P					(24),
        VAL_PF				    (25),
        VAL_I					(26),
        VAL_U					(27),
        VAL_Iclamp			    (28),
        VAL_Iclamp_Limit	    (29),
        VAL_HV_IHV            	(30),
        VAL_HV_IHV_Limit      	(31),
        VAL_HV_Un             	(32),
        VAL_HV_UHV_Max        	(33),
        VIS_Values			    (34),	// Visual inspection
        VIS_Image_Contains	    (35),
        VAL_Status			    (38),
        VAL_RPE_Limit			(39),
        VAL_RCD_IaSinPositive	(40),
        VAL_RCD_IaSinNegative	(41),
        VAL_RCD_taSinPositive05x(42),	// RCD time for IDn
        VAL_RCD_taSinNegative05x(43),	// RCD time for IDn
        VAL_RCD_taSinPositive1x (44),	// RCD time for IDn
        VAL_RCD_taSinNegative1x (45),	// RCD time for IDn
        VAL_RCD_taSinPositive2x (46),	// RCD time for IDn
        VAL_RCD_taSinNegative2x (47),	// RCD time for IDn
        VAL_RCD_taSinPositive5x (48),	// RCD time for IDn
        VAL_RCD_taSinNegative5x (49),	// RCD time for IDn
        VAL_RCD_Idn				(50),
        VAL_RCD_Metod			(51),
        VAL_RCD_IECTest			(52),
        VAL_Ip_Ip				(53),
        VAL_Ip_Ip_Limit 		(54),
        VAL_Ip_Ip_S 			(55),
        VAL_Ip_Ip_Frequency 	(56),
        VAL_Ip_Ip_Method 		(57),
        VAL_IL_IL 				(58),
        VAL_IL_IL_Limit 		(59),
        VAL_U0_U0 				(60),
        VAL_U0_U0_Limit			(61),
        VAL_UR_UR				(62),
        VAL_UR_UR_Limit			(63),
        VAL_PELV_U				(64),
        VAL_PELV_Lower_Limit 	(65),
        VAL_PELV_Upper_Limit 	(66),
        VAL_Q                   (67),
        VAL_THDu                (68),
        VAL_THDi                 (69),
        VAL_cosPhi               (70),
        VAL_Idelta_Idelta_S      (71),
        VAL_Idelta_Idelta_Frequency (72),
        VAL_IPE_IPE_S (73),
        VAL_IPE_IPE_Frequency (74),
        VAL_It_It_S (75),
        VAL_It_It_Frequency (76);


        private final int value;

        TestDetailValueName(int value){
            this.value = value;
        }

        public int getValue(){
            return this.value;
        }

        public static TestDetailValueName getEnum(int intvalue){
            for (TestDetailValueName val: TestDetailValueName.values()) {
                if (val.getValue() == intvalue){
                    return val;
                }
            }
            return TestDetailValueName.VALk_1_ID;
        }
    }

    /**
     * Codes for groups of values, which jump from 18 to 95; a code with no constant, such as 0, 1
     * or 50, maps to Unknown, which is -1.
     */
    public enum TestDetailTableName{
        Unknown    				(-1),
        ValueRPE    			(2),
        ValueRISO    			(3),
        ValueISUB           	(4),
        ValueIPE                (5),
        ValueIdelta             (6),
        ValueIt                 (7),
        ValuePower              (8),
        ValueHV                 (9),
        ValueRCD                (10),
        ValueRCDIEC             (11),
        ValueIL                 (12),
        ValueRISOLNS            (13),
        ValueRISOPES            (14),
        ValueU0                 (15),
        ValueUR                 (16),
        ValuePelvSelv           (17),
        ValueIp                 (18),
        Additions               (95),
        ValueIClamp             (96),
        ValueIEC                (97),
        ValueVisualInspection	(98),
        ValueIEC_Complete		(99),
        Summary                 (100);

        private final int tableName;

        TestDetailTableName(int tableName){
            this.tableName = tableName;
        }

        public int getValue(){
            return this.tableName;
        }

        public static TestDetailTableName getEnum(int nametable){
            for (TestDetailTableName name: TestDetailTableName.values()) {
                if (name.getValue() == nametable){
                    return name;
                }
            }
            return TestDetailTableName.Unknown;
        }
    }

    /**
     * Codes equal the declaration order from 0 to 9, so ordinal() and getValue() agree; there is
     * no getEnum here.
     */
    public enum TestsField{
        TESk_1_ID               (0),
        TRE_ID			        (1),
        TES_DateTime	        (2),
        TES_Evaluate			(3),
        TES_Inspector			(4),
        TES_Meter			    (5),
        TES_Description		    (6),
        TES_TestList			(7),
        TES_Method			    (8),
        TES_NetType		        (9);

        private final int testsFields;

        TestsField (int testsFields){
            this.testsFields = testsFields;
        }

        public int getValue(){
            return this.testsFields;
        }
    }

    /**
     * Codes 0 to 24 follow the declaration order, with seventeen numbered value slots between
     * TRE_State and TRE_XMLData; there is no reverse lookup.
     */
    public enum TreeField{
        TREk_1_ID               (0),
        TRE_ParentID			(1),
        TRE_ElementType	        (2),
        TRE_Index			    (3),
        TRE_ShortName			(4),
        TRE_Name  		        (5),
        TRE_State		        (6),
        TRE_Value1		        (7),
        TRE_Value2		        (8),
        TRE_Value3		        (9),
        TRE_Value4		        (10),
        TRE_Value5		        (11),
        TRE_Value6		        (12),
        TRE_Value7		        (13),
        TRE_Value8		        (14),
        TRE_Value9		        (15),
        TRE_Value10		        (16),
        TRE_Value11		        (17),
        TRE_Value12		        (18),
        TRE_Value13		        (19),
        TRE_Value14		        (20),
        TRE_Value15		        (21),
        TRE_Value16		        (22),
        TRE_Value17		        (23),
        TRE_XMLData		        (24);

        private final int treeField;

        TreeField(int value){
            this.treeField = value;
        }

        public int getValue(){
            return this.treeField;
        }
    }

    /**
     * Node kinds of the navigation tree; DataAccess treats Object as a Location and Device as a
     * MeasurementPoint, and unmatched codes give Unknown.
     */
    public enum NodeType{
        Unknown(-1),
        Client(0),
        Object(1),
        Device(2);

        private final int nodeType;

        NodeType(int nodetype){
            this.nodeType = nodetype;
        }

        public int getValue(){
            return this.nodeType;
        }

        public static NodeType getEnum(int nodeType){
            for (NodeType tmpNodeType: NodeType.values()) {
               if(tmpNodeType.getValue() == nodeType){
                   return tmpNodeType;
               }
            }
            return NodeType.Unknown;
        }
    }

    /**
     * Device class codes 1 to 3, with NaN as 0 and as the fallback.
     */
    public enum SaveClassDevice{
        NaN(0),
        I(1),
        II(2),
        III(3);

        private final int classDevice;

        SaveClassDevice(int classdeviceIn){
            classDevice = classdeviceIn;
        }

        public int getValue(){
            return classDevice;
        }

        public static SaveClassDevice getEnum(int saveidcls){
            for(SaveClassDevice cls: SaveClassDevice.values()){
                if(cls.getValue() == saveidcls){
                    return cls;
                }
            }
            return SaveClassDevice.NaN;
        }
    }

    /**
     * Status codes where 1 is L_N_OK and the other named states sit at 20 to 23; both lookups fall
     * back to NaN.
     */
    public enum IECStatus{
        NaN(0),
        L_N_OK(1),
        L_OPEN(20),
        N_OPEN(21),
        L_N_SHORT(22),
        L_N_SWAP(23);

        private final int iecStatus;

        IECStatus(int iecstatus){
            this.iecStatus = iecstatus;
        }

        public int getValue(){
            return this.iecStatus;
        }

        public static IECStatus getEnum(int iecStatus){
            for(IECStatus tmpIECStatus: IECStatus.values()){
                if(tmpIECStatus.getValue() == iecStatus){
                    return tmpIECStatus;
                }
            }
            return IECStatus.NaN;
        }

        /**
         * Matches the constant name exactly and case-sensitively, since toString is not overridden
         * here; a null or unknown string yields NaN.
         */
        public static IECStatus getEnum(String iec){
            for(IECStatus cls: IECStatus.values()){
                if(cls.toString().equals(iec)){
                    return cls;
                }
            }
            return IECStatus.NaN;
        }
    }
}
