// Stand-in for the service function that gives MapDAO templates their forms.
package net.symevan.service.mapdao;

public class GetSampleMapdao {
}
